package br.com.telvidor.medprescricao.keepConnected.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The keep-connected request: the saved e-mail and the code of its last login.
 */
data class PostBody(
    @Expose @SerializedName("email") val email: String,
    @Expose @SerializedName("codigo") val lastLoginCode: String,
    @Expose @SerializedName("device_id") val firebaseInstanceId: String
)
