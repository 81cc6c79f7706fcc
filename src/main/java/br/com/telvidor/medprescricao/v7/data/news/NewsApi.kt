/*
 * Declares a Retrofit endpoint that fetches the news feed for one specialty id, placed into the
 * URL path, as a raw Response list.
 */
package br.com.telvidor.medprescricao.v7.data.news

import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface NewsApi {
    @GET("wp-json/api/v1/feed/{specialty_id}")
    @Headers("READ_TIMEOUT: 5000", "CONNECT_TIMEOUT: 5000")
    suspend fun getNewsFeed(
        @Path("specialty_id") specialtyId: Int
    ): Response<List<PortalNewsFeedDetailsModel>>
}
