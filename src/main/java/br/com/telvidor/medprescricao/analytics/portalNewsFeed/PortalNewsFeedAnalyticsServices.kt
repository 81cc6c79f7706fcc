/*
 * One event: a news feed item click with its id, name and position.
 */
package br.com.telvidor.medprescricao.analytics.portalNewsFeed

interface PortalNewsFeedAnalyticsServices {
    fun onNewsFeedItemClick(newsFeedCardNewsId: Int, newsFeedCardName: String, newsFeedCardPosition: Int)
}
