/*
 * Describes a stored payment method as read by Gson, nesting the card details in an
 * IUGUCardDataResponseModel under the JSON key data.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The keys item_type and customer_id map to itemType and customerId, and the other keys match
 * their property names.
 */
data class IUGUPaymentMethodResponseModel (
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("item_type")
    val itemType: String,
    @Expose
    @SerializedName("customer_id")
    val customerId: String,
    @Expose
    @SerializedName("data")
    val data: IUGUCardDataResponseModel
)
