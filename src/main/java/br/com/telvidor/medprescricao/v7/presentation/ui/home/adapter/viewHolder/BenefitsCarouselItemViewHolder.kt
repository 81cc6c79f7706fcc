/*
 * Binds one carousel benefit card: each bind sets the card's click to pass the item, its position
 * and the list size to the adapter's listener, then loads the item's image URL with a placeholder.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.extensions.isValidForGlide
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener
import com.bumptech.glide.Glide

class BenefitsCarouselItemViewHolder(itemView: View, private val activity: Activity) : RecyclerView.ViewHolder(itemView) {

    fun bindView(
        carouselBenefitModel: CarouselBenefitModel<*>,
        position: Int,
        listSize: Int,
        adapterActionsListener: AdapterActionsListener
    ) {

        val imageView = itemView.findViewById<ImageView>(R.id.imageBenefit)

        // Each bind replaces the earlier listener, so a recycled card reports the item it now
        // shows.
        itemView.findViewById<CardView>(R.id.cardViewBenefitsCarouselItem)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    adapterActionsListener.onCarouselBenefitItemClick(carouselBenefitModel, position, listSize)
                }
            })

        // When the activity fails isValidForGlide, no load runs and the image view keeps whatever
        // it last showed.
        if (activity.isValidForGlide())
            Glide.with(activity)
                .load(carouselBenefitModel.imageURL)
                .placeholder(R.drawable.placeholder_news_banner)
                .into(imageView)
    }
}
