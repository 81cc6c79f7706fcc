/*
 * Payment method payload holding a card token, a description, and the set_as_default flag, which
 * is sent as a string.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUPaymentMethodPayloadModel(
    @Expose @SerializedName("description") val description: String,
    @Expose @SerializedName("token") val token: String,
    @Expose @SerializedName("set_as_default") val setAsDefault: String
)
