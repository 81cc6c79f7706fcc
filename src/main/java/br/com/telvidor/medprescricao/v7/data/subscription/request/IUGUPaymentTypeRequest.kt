/*
 * Wraps a card token for Gson, adding a fixed description and a default flag.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUPaymentTypeRequest(
        @SerializedName("token")
        @Expose
        val token: String) {

    @SerializedName("description")
    @Expose
    val description = "Meu Cart\u00e3o"

    /**
     * The private setter and no code that assigns it keep this false for every instance.
     */
    @SerializedName("set_as_default")
    @Expose
    var set_as_default = false
        private set
}
