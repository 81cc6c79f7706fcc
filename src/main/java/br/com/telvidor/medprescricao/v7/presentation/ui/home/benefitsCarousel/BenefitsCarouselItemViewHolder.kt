/*
 * Holds one benefits-carousel item view and fills it on each bind. Glide loads the model's image
 * URL into the item's ImageView and shows a placeholder drawable until the load finishes. A tap on
 * the card sends the model, its position and the list size to the callback supplied by the
 * adapter.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.benefitsCarousel

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel

import com.bumptech.glide.Glide

class BenefitsCarouselItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bindView(
        carouselBenefitModel: CarouselBenefitModel<*>,
        position: Int,
        listSize: Int,
        itemClickListener: (CarouselBenefitModel<*>, Int, Int) -> Unit
    ) {
        val viewCarouselBenefit = itemView.findViewById<ImageView>(R.id.imageBenefit)
        // The listener captures this bind's model, position and size, and setting it again on
        // rebind replaces the old one rather than adding another.
        itemView.findViewById<CardView>(R.id.cardViewBenefitsCarouselItem)
            .setOnClickListener {
                itemClickListener.invoke(carouselBenefitModel, position, listSize)
            }
        Glide.with(itemView)
            .load(carouselBenefitModel.imageURL)
            .placeholder(
                R.drawable.placeholder_news_banner
            ).into(viewCarouselBenefit)
    }
}
