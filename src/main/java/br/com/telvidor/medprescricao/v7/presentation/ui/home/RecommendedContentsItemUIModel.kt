/*
 * Home menu list item that bundles a list of content cards into one entry, mapped to the adapter's
 * recommended-contents view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardItem
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class RecommendedContentsItemUIModel(
    val contents: List<ContentCardItem>
) : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_RECOMMENDED_CONTENTS
}
