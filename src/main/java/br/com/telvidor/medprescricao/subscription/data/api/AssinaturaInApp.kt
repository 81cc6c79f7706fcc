/*
 * Gson-mapped in-app subscription record with the same JSON keys as Assinatura, except that
 * isAtiva is non-null and defaults to false.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AssinaturaInApp(
    @Expose
    @SerializedName("ativa")
    var isAtiva: Boolean = false,
    @Expose
    @SerializedName("so")
    var so: String? = null,
    @Expose
    @SerializedName("iv")
    var iv: String? = null,
    @Expose
    @SerializedName("hash")
    var hash: String? = null
)
