package br.com.telvidor.medprescricao.user.data

import br.com.telvidor.medprescricao.network.data.ApiResponse
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The user server's e-mail endpoints.
 */
interface EmailRestService {
    @POST("usuario/email/{email}/reenviar")
    suspend fun resendEmail(@Path("email") email: String): Response<ApiResponse>
}
