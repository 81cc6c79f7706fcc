/*
 * Home menu section header item holding a name and a color string, mapped to the adapter's header
 * view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

data class SectionTitleItemUIModel(
    val name: String,
    val color: String
) : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_HEADER
}
