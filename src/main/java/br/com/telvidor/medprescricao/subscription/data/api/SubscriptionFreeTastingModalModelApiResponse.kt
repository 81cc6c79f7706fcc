/*
 * Gson-mapped title and body text of the free-tasting info modal, read from the "infoModal"
 * object.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionFreeTastingModalModelApiResponse(
    @SerializedName("title")
    @Expose
    var title: String,
    @SerializedName("body")
    @Expose
    var body: String
)
