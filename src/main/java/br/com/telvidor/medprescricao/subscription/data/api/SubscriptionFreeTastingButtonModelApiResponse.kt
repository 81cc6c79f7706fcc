/*
 * Gson-mapped look and text for a free-tasting button: background colour, text colour and label,
 * each read from the JSON key of the same name.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionFreeTastingButtonModelApiResponse(
    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String,
    @SerializedName("textColor")
    @Expose
    var textColor: String,
    @SerializedName("label")
    @Expose
    var label: String
)
