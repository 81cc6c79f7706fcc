/*
 * Passes the news feed request straight to the Retrofit service and returns its Single unchanged.
 */
package br.com.telvidor.medprescricao.portalNewsFeed

import io.reactivex.Single

import retrofit2.Response

class PortalNewsFeedRepository(private val portalNewsFeedService: IPortalNewsFeedService) {

    fun getNewsFeedByCategories(): Single<Response<List<PortalNewsFeed>>> {
        return portalNewsFeedService.getNewsFeedByCategories()
    }
}
