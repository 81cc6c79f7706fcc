/*
 * Models a section header row, holding its title, its icon data and the color string used to tint
 * it.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

class RecentlySearchedSectionItemUIModel(
    val title: String,
    val icon: String,
    val color: String
) : RecentlySearchedItemUIModel {
    override val type: Int
        get() = ITEM_VIEW_TYPE_HEADER
}
