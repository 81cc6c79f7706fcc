/*
 * Binds a benefit icon JSON object with string fields name and key through Gson annotations, and
 * has no mapping to a domain type.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlansBenefitsIconResponseModel(
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("key")
    @Expose
    val key: String
)
