/*
 * Gson reads the active-plans payload into this class: a highlighted text, the plans block, a
 * benefit list and a background image string, each bound to its @SerializedName key.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivePlansResponseModel(
    @Expose
    @SerializedName("highlightedText")
    val highlightedText: String,
    @Expose
    @SerializedName("plans")
    val plans: PlansResponseModel,
    @Expose
    @SerializedName("benefits")
    val benefits: List<PlanBenefitsResponseModel>,
    @Expose
    @SerializedName("backgroundImage")
    val backgroundImage: String
)
