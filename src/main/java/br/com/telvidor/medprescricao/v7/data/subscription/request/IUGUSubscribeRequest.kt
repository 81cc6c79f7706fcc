/*
 * Assembles a subscription body from the client, payment token, custom variables, plan identifier
 * and user to update, each written by Gson under the key in its annotation.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUSubscribeRequest(
        @SerializedName("ClienteIUGU")
        @Expose
        val client: IUGUClientRequest,
        @SerializedName("FormaPagamento")
        @Expose
        val paymentType: IUGUPaymentTypeRequest,
        @SerializedName("custom_variables")
        @Expose
        val customVariables: List<IUGUCustomVariableRequest>,
        @SerializedName("plan_identifier")
        @Expose
        val planIdentifier: String,
        @SerializedName("usuarioUpdate")
        @Expose
        val updateUser: IUGUUserRequest) {

    /**
     * Set in the class body rather than the constructor, so every request sends credit card and
     * equals, hashCode and copy ignore it.
     */
    @SerializedName("payable_with")
    @Expose
    val payableWith = "credit_card"
}
