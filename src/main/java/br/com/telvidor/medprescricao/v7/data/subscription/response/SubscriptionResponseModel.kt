/*
 * Carries the code and message returned for a subscription request; digitableLine and pdfLink are
 * nullable, so a body without them parses to null.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionResponseModel(
        @Expose @SerializedName("codigo") var code: String,
        @Expose @SerializedName("mensagem") var message: String,
        @Expose @SerializedName("digitable_line") var digitableLine: String?,
        @Expose @SerializedName("pdf") var pdfLink: String?)
