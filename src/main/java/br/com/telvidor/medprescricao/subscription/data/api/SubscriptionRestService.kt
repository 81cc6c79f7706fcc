/*
 * Retrofit endpoints for reading a user's current subscription and validating an in-app receipt,
 * both emitting SubscriptionApiResponse.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SubscriptionRestService {

    @GET("assinatura/{id_usuario}/atual")
    fun findSubscription(@Path(value = "id_usuario") userId: Int): Observable<SubscriptionApiResponse>

    /**
     * The leading slash resolves from the host root, dropping any base-URL path that the relative
     * GET above keeps.
     */
    @POST("/assinatura/android/{id}")
    fun validateInAppSubscription(
        @Path(value = "id") userId: Int,
        @Body reciboInApp: SubscriptionReceipt
    ): Observable<SubscriptionApiResponse>
}
