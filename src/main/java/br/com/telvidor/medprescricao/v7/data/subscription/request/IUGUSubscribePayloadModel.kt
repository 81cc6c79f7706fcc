/*
 * Top-level subscription request, sent under the server's own field names. It combines the IUGU
 * client, an optional payment method, custom variables, the plan identifier, the user to update
 * and the accepted payment types.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUSubscribePayloadModel(
    @Expose @SerializedName(value = "ClienteIUGU") val client: IUGUClientPayloadModel,
    @Expose @SerializedName(value = "FormaPagamento") val paymentType: IUGUPaymentTypePayloadModel? = null,
    @Expose @SerializedName(value = "custom_variables") val customVariables: List<IUGUCustomVariablePayloadModel>,
    @Expose @SerializedName(value = "plan_identifier") val planIdentifier: String,
    @Expose @SerializedName(value = "usuarioUpdate") val updateUser: IUGUUserPayloadModel,
    @Expose @SerializedName(value = "payable_with") val payableWith: String
)
