/*
 * Adapts a list of carousel benefit models to a RecyclerView. Each row is inflated from the
 * carousel item layout into a BenefitsCarouselItemViewHolder. On bind, the holder receives the
 * model at that position, the position itself, the list size and the shared click callback.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.benefitsCarousel

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel

class BenefitsCarouselRecyclerViewAdapter(
    private var carouselBenefits: List<CarouselBenefitModel<*>>,
    private val itemClickListener: (CarouselBenefitModel<*>, Int, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BenefitsCarouselItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_view_item_benefits_carousel, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return carouselBenefits.size
    }

    /**
     * The cast holds only because onCreateViewHolder builds this holder type for every view type;
     * any other holder would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val carouselBenefit = carouselBenefits[position]
        (holder as BenefitsCarouselItemViewHolder).bindView(
            carouselBenefit,
            position,
            carouselBenefits.size,
            itemClickListener
        )
    }
}
