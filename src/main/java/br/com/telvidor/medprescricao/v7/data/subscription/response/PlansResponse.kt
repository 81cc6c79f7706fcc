/*
 * Gson model of the plans payload: a button label, a base price object, and the plans read from
 * the JSON key list.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlansResponse(
    @Expose
    @SerializedName("buttonLabel")
    val buttonLabel: String,
    @Expose
    @SerializedName("basePrice")
    val basePrice: PlansBasePriceResponse,
    @Expose
    @SerializedName("list")
    val list: List<PlanResponse>,
)
