package br.com.telvidor.medprescricao.user.data

import br.com.telvidor.medprescricao.network.data.ApiResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The user server's e-mail endpoints.
 */
interface EmailRestService {
    @POST("usuario/email/{email}/reenviar")
    suspend fun resendEmail(@Path("email") email: String): Response<ApiResponse>

    /**
     * 200 once the user's e-mail is confirmed, 404 while it is not.
     */
    @GET("usuario/{id_usuario}/email/confirmado")
    fun checkEmailConfirmed(@Path("id_usuario") userId: Int): Single<Response<ApiResponse>>

    /**
     * Confirms the e-mail under the key "email" as the user's, which may be another than the one the user has.
     */
    @POST("usuario/{id_usuario}/email/confirmar")
    fun confirmEmail(@Path("id_usuario") userId: Int, @Body body: Map<String, String>): Completable
}
