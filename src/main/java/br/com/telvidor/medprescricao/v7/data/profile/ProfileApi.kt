/*
 * Declares the Retrofit suspend endpoints for signup. They create a user, check whether a CPF or
 * email is already registered, and check a CRM with its state code. Each returns the raw Response
 * so callers can read the HTTP status as well as the body.
 */
package br.com.telvidor.medprescricao.v7.data.profile

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.v7.data.profile.request.CRMValidationPayloadModel
import br.com.telvidor.medprescricao.v7.data.profile.request.RegisterPayloadModel
import br.com.telvidor.medprescricao.v7.data.profile.response.RegisterResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProfileApi {

    @POST("usuario")
    suspend fun register(@Body body: RegisterPayloadModel): Response<RegisterResponseModel>

    @GET("usuario/cpf/{cpf}")
    suspend fun validateExistingCPF(@Path("cpf") cpf: String): Response<ApiResponse>

    @GET("usuario/email/{email}")
    suspend fun validateExistingEmail(@Path("email") email: String): Response<ApiResponse>

    @POST("usuario/crm")
    suspend fun validateCRM(@Body body: CRMValidationPayloadModel): Response<ApiResponse>

    /**
     * Sends the same body as validateCRM, but puts the id of an already registered user in the
     * path.
     */
    @POST("usuario/{user_id}/crm")
    suspend fun validateCRMForExistingUser(
        @Path("user_id") userId: Int,
        @Body body: CRMValidationPayloadModel
    ): Response<ApiResponse>
}
