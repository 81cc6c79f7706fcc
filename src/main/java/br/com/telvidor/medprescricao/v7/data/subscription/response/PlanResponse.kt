/*
 * Models one subscription plan received as JSON and converts it into a PlanDomain through
 * toPlanDomain. The conversion needs two values this object lacks: the button label and a base
 * price table used to derive the original price for the plan's period. Two private lookups
 * translate the period and gateway strings into enums. Both throw InvalidPropertiesFormatException
 * on any unknown value, so a bad plan fails the conversion instead of getting a default.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodDomain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.InvalidPropertiesFormatException

data class PlanResponse(
        @SerializedName("id")
        @Expose
        val id: Int,

        @SerializedName("storeId")
        @Expose
        val storeId: String,

        @SerializedName("title")
        @Expose
        val title: String,

        @SerializedName("subtitle")
        @Expose
        val subtitle: SubtitlePlanResponse,

        @SerializedName("price")
        @Expose
        val price: PlanPriceResponse,

        @SerializedName("period")
        @Expose
        val period: String,

        @SerializedName("discountPercentage")
        @Expose
        val discountPercentage: Int,

        @SerializedName("priority")
        @Expose
        val priority: Int,

        @SerializedName("gateway")
        @Expose
        val gateway: String,

        @SerializedName("splittable")
        @Expose
        val splittable: Boolean,

        @SerializedName("acceptsCoupon")
        @Expose
        val acceptsCoupon: Boolean
) {
    fun toPlanDomain(buttonLabel: String, basePrice: PlansBasePriceResponse): PlanDomain {
        // The period is resolved first because both the domain period and the base price lookup
        // need it. An unknown period throws here, before anything is built.
        val planPeriodDomain = toPlanPeriodDomain(period)
        return PlanDomain(
                id = id,
                storeId = storeId,
                title = title,
                description2 = subtitle.text2 ?: "",
                description1 = subtitle.text1 ?: "",
                callToAction = buttonLabel,
                period = planPeriodDomain,
                billingInfo = BillingInfoDomain(
                        billingValue = price.total,
                        discountPercentage = discountPercentage,
                        exhibitionalPrice = price.exhibitional,
                        originalPrice = basePrice.toOriginalValue(planPeriodDomain)
                ),
                priority = priority,
                gateway = toPlanGateway(gateway),
                splittable = splittable,
                acceptsCoupon = acceptsCoupon
        )
    }

    /**
     * The JSON word "annually" maps to YEARLY. "monthly" and "annually" are the only accepted
     * values, and matching is case-sensitive.
     */
    private fun toPlanPeriodDomain(period: String): PlanPeriodDomain =
            when (period) {
                "monthly" -> PlanPeriodDomain.MONTHLY
                "annually" -> PlanPeriodDomain.YEARLY
                else -> throw InvalidPropertiesFormatException("Unable to recognize the period '$period'")
            }

    /**
     * The parameter is a nullable String. A null, or any value other than "android" or "iugu",
     * falls to the else branch and throws, and the message then reads 'null' for a null input.
     */
    private fun toPlanGateway(gateway: String?): PlanGatewayDomain =
            when (gateway) {
                "android" -> PlanGatewayDomain.GOOGLE_PLAY
                "iugu" -> PlanGatewayDomain.IUGU
                else -> throw InvalidPropertiesFormatException("Unable to recognize the gateway '$gateway'")
            }
}
