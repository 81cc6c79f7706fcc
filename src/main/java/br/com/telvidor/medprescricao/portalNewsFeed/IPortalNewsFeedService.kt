/*
 * Declares the Retrofit call that fetches the portal news feed as a Single wrapping the full HTTP
 * response.
 */
package br.com.telvidor.medprescricao.portalNewsFeed

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET

interface IPortalNewsFeedService {

    @GET("wp-json/api/v1/feed/0")
    fun getNewsFeedByCategories(): Single<Response<List<PortalNewsFeed>>>
}
