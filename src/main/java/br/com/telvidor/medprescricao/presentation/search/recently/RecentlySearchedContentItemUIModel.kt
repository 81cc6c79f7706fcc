/*
 * Models one recently searched content row, keeping its display name and the Content that a tap
 * opens.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

import br.com.telvidor.medprescricao.content.data.Content

class RecentlySearchedContentItemUIModel(
    val name: String,
    val content: Content
) : RecentlySearchedItemUIModel {
    override val type: Int
        get() = ITEM_VIEW_TYPE_ITEM
}
