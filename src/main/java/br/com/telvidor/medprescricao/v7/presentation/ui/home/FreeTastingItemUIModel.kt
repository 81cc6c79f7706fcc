/*
 * Home list row for a free tasting whose isExpanded flag is mutable, so the same instance tracks
 * the expanded state; as a data class property it also affects equality.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

data class FreeTastingItemUIModel(
            var isExpanded: Boolean, val freeTasting: FreeTastingModel) : HomeMenuUIModel {
    override val type: Int
        get() = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_FREE_TASTING
}
