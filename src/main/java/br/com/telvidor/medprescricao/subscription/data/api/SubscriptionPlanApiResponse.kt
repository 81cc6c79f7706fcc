/*
 * Carries one subscription plan as Gson maps it from the API by each @SerializedName key, and
 * converts its period text to the domain PlanPeriodModel.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.InvalidPropertiesFormatException

data class SubscriptionPlanApiResponse(
    @Expose @SerializedName("id") var id: Int,
    @Expose @SerializedName("storeId") var storeId: String,
    @Expose @SerializedName("description") var description: String,
    @Expose @SerializedName("splittable") var splittable: Int,
    @Expose @SerializedName("priceFull") var priceFull: String,
    @Expose @SerializedName("period") var period: String
) {
    /**
     * Matching is exact and case-sensitive: "annually" gives YEARLY, while "Monthly" or "yearly"
     * throw instead of falling back.
     */
    fun toPlanPeriodDomain() =
        when (period) {
            "monthly" -> PlanPeriodModel.MONTHLY
            "annually" -> PlanPeriodModel.YEARLY
            else -> throw InvalidPropertiesFormatException("Unable to recognize the period '$period'")
        }
}
