/*
 * Data-free home menu item for the shimmer news-feed row, mapped to the adapter's matching view
 * type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class ShimmerNewsFeedItemUIModel : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED
}
