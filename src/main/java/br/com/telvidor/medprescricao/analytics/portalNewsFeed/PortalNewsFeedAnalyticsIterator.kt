/*
 * Sends each news feed item click to every service in the array, in array order, with its id, name
 * and position unchanged.
 */
package br.com.telvidor.medprescricao.analytics.portalNewsFeed

class PortalNewsFeedAnalyticsIterator(private val services: Array<PortalNewsFeedAnalyticsServices>) : PortalNewsFeedAnalyticsServices {

    override fun onNewsFeedItemClick(newsFeedCardNewsId: Int, newsFeedCardName: String, newsFeedCardPosition: Int) {
        for (service in services) service.onNewsFeedItemClick(newsFeedCardNewsId, newsFeedCardName, newsFeedCardPosition)
    }

}
