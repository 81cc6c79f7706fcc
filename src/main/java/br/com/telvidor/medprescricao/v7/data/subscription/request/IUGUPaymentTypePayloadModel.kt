/*
 * Payment method attached to a subscription, built from a card token alone, with the default flag
 * and description fixed in the class body.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUPaymentTypePayloadModel(
    @Expose @SerializedName(value = "token") val token: String
) {
    /**
     * The private setter and the absence of any assignment in this class keep it false for every
     * instance.
     */
    @Expose @SerializedName(value = "set_as_default") var set_as_default: Boolean = false
        private set

    @Expose @SerializedName(value = "description") val description: String = "Meu Cartão"
}
