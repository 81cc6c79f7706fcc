/*
 * Retrofit definition of the GET login/verify-active call, which sends the email and app code as
 * query parameters and emits the raw response once.
 */
package br.com.telvidor.medprescricao.auth.basic.data.api

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AuthRestService {
    @GET("login/verify-active")
    fun verify(
        @Query("email") email: String,
        @Query("cod_app") apiAppCode: String
    ): Single<Response<LoginVerifyResponse>>
}
