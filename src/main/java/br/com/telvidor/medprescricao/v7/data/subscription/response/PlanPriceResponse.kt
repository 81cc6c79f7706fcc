/*
 * Carries a plan's total and exhibitional price as the raw JSON strings. PlanResponse copies both
 * into BillingInfoDomain without parsing them.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlanPriceResponse(
        @SerializedName("total")
        @Expose
        val total: String,

        @SerializedName("exhibitional")
        @Expose
        val exhibitional: String
)
