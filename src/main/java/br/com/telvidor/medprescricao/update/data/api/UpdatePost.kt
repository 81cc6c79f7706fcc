/*
 * Request body for UpdatesApi's atualizar call to conteudo/obter. Gson writes each property under
 * its SerializedName key, so renaming a Kotlin property leaves the JSON unchanged.
 */
package br.com.telvidor.medprescricao.update.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable with defaults, so an empty instance can be filled in before sending.
 */
data class UpdatePost(
        @Expose
        @SerializedName("codigoApp")
        var codigoApp: String? = null,

        @Expose
        @SerializedName("idioma")
        var idioma: String? = null,

        @Expose
        @SerializedName("plataforma")
        var plataforma: String? = null,

        @Expose
        @SerializedName("id_usuario")
        var idUsuario: Int = 0,

        @Expose
        @SerializedName("versaoApp")
        var versaoApp: String? = null,

        @Expose
        @SerializedName("deviceId")
        var deviceId: String? = null,

        @Expose
        @SerializedName("primeiroAtualizacao")
        var isFirstUpdate: Boolean = false
)
