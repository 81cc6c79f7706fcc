/*
 * Retrofit interface for the login endpoints; each call emits the raw Response so callers can
 * check the status and error body.
 */
package br.com.telvidor.medprescricao.login.basic.data.api

import br.com.telvidor.medprescricao.network.data.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginRestService {
    @POST
    fun login(@Url url: String, @Body login: PostLogin): Single<Response<UsuarioLoginResponse>>

    @GET("usuario/logout")
    fun logout(): Single<Response<ApiResponse>>
}
