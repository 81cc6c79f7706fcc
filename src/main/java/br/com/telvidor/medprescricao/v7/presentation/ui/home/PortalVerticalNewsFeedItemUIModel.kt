/*
 * Home menu list item wrapping one portal news feed details model, mapped to the adapter's
 * news-feed card view type for rendering as a card.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class PortalVerticalNewsFeedItemUIModel(
    val portalVerticalNewsFeed: PortalNewsFeedDetailsModel
) : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_NEWS_FEED_CARD
}
