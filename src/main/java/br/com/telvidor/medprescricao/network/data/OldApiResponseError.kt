/*
 * Gson model of an error body keyed by codigo and mensagem, with both values nullable.
 */
package br.com.telvidor.medprescricao.network.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OldApiResponseError(
    @SerializedName("codigo")
    @Expose
    var code: String?,
    @SerializedName("mensagem")
    @Expose
    var message: String?
)
