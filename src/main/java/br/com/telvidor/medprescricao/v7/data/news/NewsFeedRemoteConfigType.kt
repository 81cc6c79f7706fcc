/*
 * Groups string constants naming a disabled state and two home-screen placements for the news
 * feed.
 */
package br.com.telvidor.medprescricao.v7.data.news

object NewsFeedRemoteConfigType {
    const val NEWS_FEED_STATE_DISABLED = "disabled"
    const val NEWS_FEED_AT_HOME_AFTER_SEARCH = "enabled_home_after_search"
    const val NEWS_FEED_AT_HOME_AS_VERTICAL_LIST = "enabled_home_after_section_highlights"
}
