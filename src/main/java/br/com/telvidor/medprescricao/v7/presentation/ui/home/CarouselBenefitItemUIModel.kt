/*
 * Home list row holding all benefit carousel entries in one item; the adapter picks the carousel
 * layout through the returned view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class CarouselBenefitItemUIModel(val carouselBenefits: List<CarouselBenefitModel<*>>) : HomeMenuUIModel {
    override val type: Int get() = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_BENEFITS_CAROUSEL
}
