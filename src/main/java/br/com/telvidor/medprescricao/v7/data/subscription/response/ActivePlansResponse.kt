/*
 * Gson-mapped body holding a highlighted text, the plan set and a list of benefits, each read from
 * the JSON key of the same name.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivePlansResponse(
    @Expose
    @SerializedName("highlightedText")
    val highlightedText: String,
    @Expose
    @SerializedName("plans")
    val plans: PlansResponse,
    @Expose
    @SerializedName("benefits")
    val benefits: List<PlanBenefitsResponse>
)
