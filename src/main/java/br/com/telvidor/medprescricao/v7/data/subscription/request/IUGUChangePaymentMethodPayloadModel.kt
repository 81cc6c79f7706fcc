package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Replaces a subscription's payment method with a new one.
 */
data class IUGUChangePaymentMethodPayloadModel(
    @Expose @SerializedName("kind") val kind: String,
    @Expose @SerializedName("subscription_id") val subscriptionId: String,
    @Expose @SerializedName("customer_id") val customerId: String,
    @Expose @SerializedName("existing_payment_method_id") val existingPaymentMethodId: String,
    @Expose @SerializedName("new_payment_method") val newPaymentMethod: IUGUPaymentMethodPayloadModel
)
