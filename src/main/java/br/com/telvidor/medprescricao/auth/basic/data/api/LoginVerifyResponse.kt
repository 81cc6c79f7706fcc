/*
 * Gson model of the verify reply: the number of active logins and whether the login is authorized.
 */
package br.com.telvidor.medprescricao.auth.basic.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginVerifyResponse(
    @SerializedName("activeLogins")
    @Expose
    val activeLogins: Long,
    @SerializedName("authorized")
    @Expose
    val authorized: Boolean
)
