/*
 * Home menu list item carrying a title and subtitle for the news-feed heading row, mapped to the
 * adapter's news-feed title view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class PortalVerticalNewsFeedHeaderItemUIModel(
    val title: String,
    val subtitle: String
) : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_NEWS_FEED_TITLE
}
