/*
 * Declares the Retrofit endpoint that posts a user's content ratings and returns the raw HTTP
 * response.
 */
package br.com.telvidor.medprescricao.v7.data.rating.remote

import br.com.telvidor.medprescricao.network.data.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ContentRatingApi {

    /**
     * The userId path segment is typed as a string.
     */
    @POST("usuario/sync/avaliacao/{userId}")
    suspend fun postContentRating(@Path("userId") userId: String, @Body body: ContentRatingListPayloadModel): Response<ApiResponse>
}
