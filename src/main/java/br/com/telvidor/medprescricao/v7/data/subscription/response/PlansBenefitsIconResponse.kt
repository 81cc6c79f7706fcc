/*
 * Gson model for a benefit icon entry, read from the JSON fields name and key.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlansBenefitsIconResponse(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("key")
    val key: String,
)
