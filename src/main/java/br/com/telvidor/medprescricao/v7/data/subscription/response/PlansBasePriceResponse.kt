/*
 * Holds the backend's undiscounted prices for each billing period, as display strings parsed by
 * Gson.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlansBasePriceResponse(
    @SerializedName("annually")
    @Expose
    val annually: String,
    @SerializedName("monthly")
    @Expose
    val monthly: String
) {
    /**
     * Picks the string for the given period, and UNDEFINED gives an empty string; with no else
     * branch, every period value needs its own case here.
     */
    fun toOriginalValue(period: PlanPeriodModel): String = when (period) {
        PlanPeriodModel.MONTHLY -> monthly
        PlanPeriodModel.YEARLY -> annually
        PlanPeriodModel.UNDEFINED -> ""
    }
}
