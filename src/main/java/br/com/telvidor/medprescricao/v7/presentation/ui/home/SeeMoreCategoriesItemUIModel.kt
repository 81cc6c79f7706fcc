/*
 * Data-free home menu item for the see-more-categories entry, mapped to the adapter's matching
 * view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class SeeMoreCategoriesItemUIModel : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES
}
