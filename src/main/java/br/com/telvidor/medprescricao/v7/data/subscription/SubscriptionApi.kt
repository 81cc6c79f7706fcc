/*
 * Declares Retrofit suspend calls for the subscription flow, from plan offers through subscribing,
 * coupons and payment-method changes. Each returns a raw Response, so callers check the status and
 * body themselves, while network failures still throw from the suspend call.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUChangePaymentMethodPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUSubscribePayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.ActivePlansResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCouponBaseResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUPaymentMethodResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.SubscriptionManagementResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscriptionApi {
    /**
     * This path has no leading slash, so it is appended to the base URL's path, unlike the
     * slash-prefixed paths below that resolve from the host root.
     */
    @GET("assinatura/gateways/android/offers")
    suspend fun getAvailablePlans(): Response<ActivePlansResponseModel>

    @GET("assinatura/gateways/android/offers/{offer_id}")
    suspend fun getOfferAvailablePlans(@Path("offer_id") offerId: Int): Response<ActivePlansResponseModel>

    /**
     * Retrofit fills and URL-encodes the user id into the path segment; the payload is serialized
     * as the request body.
     */
    @POST("assinatura/iugu/{id_do_usuario}")
    suspend fun subscribeIUGU(
        @Path("id_do_usuario") userId: String,
        @Body payload: IUGUSubscribePayloadModel
    ): Response<SubscriptionApiResponse>

    /**
     * Each non-null string is added as a query parameter; a rejected coupon arrives as a Response
     * status or body, not an exception.
     */
    @GET("/assinatura/coupon")
    suspend fun validateCoupon(
        @Query("planStoreId") planStoreId: String,
        @Query("couponCode") couponCode: String,
        @Query("couponType") couponType: String
    ): Response<IUGUCouponBaseResponseModel>

    @GET("/assinatura/portal/gerenciar/{id_usuario}")
    suspend fun fetchManagementInfo(
        @Path("id_usuario") userId: String
    ): Response<SubscriptionManagementResponseModel>

    /**
     * Keyed by the IUGU client id rather than the app user id used by the neighbouring calls.
     */
    @GET("/assinatura/iugu/forma_pgto/list/{id}")
    suspend fun fetchIUGUPaymentMethod(
        @Path("id") iuguClientId: String
    ): Response<IUGUPaymentMethodResponseModel>

    @POST("/assinatura/iugu/{id_usuario}/alterar_forma_pgto")
    suspend fun updatePaymentMethod(
        @Path("id_usuario") userId: String,
        @Body payload: IUGUChangePaymentMethodPayloadModel
    ): Response<ApiResponse>

}
