/*
 * Retrofit endpoint that POSTs the body to usuario/manter_conectado and returns the raw Response,
 * so error statuses arrive as values.
 */
package br.com.telvidor.medprescricao.keepConnected.data.api

import br.com.telvidor.medprescricao.login.basic.data.api.UsuarioLoginResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface KeepConnectedRestService {
    @POST("usuario/manter_conectado")
    fun keepConnected(@Body postBody: PostBody): Single<Response<UsuarioLoginResponse>>
}
