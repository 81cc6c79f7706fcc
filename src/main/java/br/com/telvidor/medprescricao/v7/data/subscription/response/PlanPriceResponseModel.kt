/*
 * Carries a plan's price as two strings read from JSON, total and exhibitional, and neither is
 * parsed as a number here.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlanPriceResponseModel(
    @Expose
    @SerializedName("total")
    val total: String,
    @Expose
    @SerializedName("exhibitional")
    val exhibitional: String
)
