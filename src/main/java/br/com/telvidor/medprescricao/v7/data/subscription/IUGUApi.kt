/*
 * Declares one Retrofit suspend call posting a token-creation payload; error statuses return as a
 * Response rather than throwing.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCreateTokenPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCreateTokenSuccessResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IUGUApi {

    /**
     * No leading slash, so this resolves under the base URL's path.
     */
    @POST("v1/payment_token")
    suspend fun createToken(
        @Body createTokenPayload: IUGUCreateTokenPayloadModel
    ): Response<IUGUCreateTokenSuccessResponseModel>

}
