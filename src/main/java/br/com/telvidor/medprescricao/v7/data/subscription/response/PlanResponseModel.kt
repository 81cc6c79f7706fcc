/*
 * Holds one subscription plan as parsed from backend JSON by Gson, with each field bound to its
 * JSON key through @SerializedName and @Expose. toPlanDomain turns it into a PlanModel, adding a
 * caller-supplied highlight label and looking up the pre-discount price in a
 * PlansBasePriceResponse by the plan's period. The period and gateway strings become enums through
 * two private matchers. The period is matched twice, once for the plan and once for the base-price
 * lookup. An unknown value fails the whole mapping with an exception rather than giving a partial
 * plan.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.InvalidPropertiesFormatException

data class PlanResponseModel(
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
    val subtitle: SubtitlePlanResponseModel,
    @SerializedName("price")
    @Expose
    val price: PlanPriceResponseModel,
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

    /**
     * Maps backend JSON to the domain plan. subtitle.text2 feeds secondSubtitle and text1 feeds
     * firstSubtitle, and a missing text becomes an empty string. Throws
     * InvalidPropertiesFormatException on an unknown period or gateway.
     */
    fun toPlanDomain(buttonLabel: String, basePrice: PlansBasePriceResponse) = PlanModel(
        id = id,
        storeId = storeId,
        title = title,
        secondSubtitle = subtitle.text2.orEmpty(),
        firstSubtitle = subtitle.text1.orEmpty(),
        highlightText = buttonLabel,
        period = toPlanPeriodDomain(period),
        billing = BillingInfoModel(
            finalPrice = price.total,
            basePrice = basePrice.toOriginalValue(toPlanPeriodDomain(period)),
            discount = discountPercentage,
            parcelableValue = price.exhibitional
        ),
        priority = priority,
        gateway = toPlanGateway(gateway),
        splittable = splittable,
        acceptsCoupon = acceptsCoupon
    )

    /**
     * Matching is exact and case-sensitive, so "Monthly" or "yearly" throws; it never yields
     * UNDEFINED, so toOriginalValue here only sees MONTHLY or YEARLY.
     */
    private fun toPlanPeriodDomain(period: String): PlanPeriodModel {
        return when (period) {
            "monthly" -> PlanPeriodModel.MONTHLY
            "annually" -> PlanPeriodModel.YEARLY
            else -> throw InvalidPropertiesFormatException("Unable to recognize the period '$period'")
        }
    }

    /**
     * Takes a nullable string, and null falls into the else branch and throws with 'null' in the
     * message; only "iugu" and "android" pass, the latter mapping to GOOGLE_PLAY.
     */
    private fun toPlanGateway(gateway: String?): PlanGatewayModel {
        return when (gateway) {
            "iugu" -> PlanGatewayModel.IUGU
            "android" -> PlanGatewayModel.GOOGLE_PLAY
            else -> throw InvalidPropertiesFormatException("Unable to recognize the gateway '$gateway'")
        }
    }
}
