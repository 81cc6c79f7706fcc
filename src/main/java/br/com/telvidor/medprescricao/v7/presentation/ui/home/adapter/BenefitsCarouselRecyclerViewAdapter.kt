/*
 * Supplies the benefit cards of one carousel row of the home menu to a nested RecyclerView. All
 * counts and binds read carouselBenefits from the row cast to CarouselBenefitItemUIModel. Every
 * card is bound with its position, the carousel size and the shared AdapterActionsListener.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.CarouselBenefitItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.BenefitsCarouselItemViewHolder

class BenefitsCarouselRecyclerViewAdapter(
    val item: HomeMenuUIModel,
    private val adapterActionsListener: AdapterActionsListener,
    private val activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast runs at construction, so passing any other HomeMenuUIModel throws
     * ClassCastException before the adapter is used.
     */
    val data = item as CarouselBenefitItemUIModel

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recycler_view_item_benefits_carousel,
            parent,
            false
        )
        return BenefitsCarouselItemViewHolder(view, activity)
    }

    override fun getItemCount() = data.carouselBenefits.size

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // Only one holder type is ever created, so the cast cannot fail, and position stays within
        // carouselBenefits because getItemCount reports its size.
        val model = data.carouselBenefits[position]
        (baseHolder as BenefitsCarouselItemViewHolder).bindView(
            model,
            position,
            data.carouselBenefits.size,
            adapterActionsListener
        )
    }
}
