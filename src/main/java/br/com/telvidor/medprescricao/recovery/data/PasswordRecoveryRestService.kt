/*
 * Retrofit interface that POSTs the given map as the request body to the relative path below and
 * reads the reply as a User.
 */
package br.com.telvidor.medprescricao.recovery.data

import br.com.telvidor.medprescricao.user.data.User

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface PasswordRecoveryRestService {

    @POST("usuario/esqueci/")
    fun resetPassword(@Body body: Map<String, String>): Single<User>
}
