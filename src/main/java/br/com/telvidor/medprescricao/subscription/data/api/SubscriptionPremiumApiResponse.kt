/*
 * Carries the current premium subscription as Gson maps it from the API, nesting the plan and
 * gateway responses, and converts its status and payment-method strings to domain enums. Unlike
 * the plan period, both conversions fall back to an UNDEFINED or UNKNOWN value instead of
 * throwing.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionStatusModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

data class SubscriptionPremiumApiResponse(
    @Expose @SerializedName("active") var active: Boolean,
    @Expose @SerializedName("id") var id: Int? = null,
    @Expose @SerializedName("so") var so: String? = null,
    @Expose @SerializedName("planId") var planId: Int? = null,
    @Expose @SerializedName("endDate") var endDate: Date? = null,
    @Expose @SerializedName("status") var status: String = "UNDEFINED",
    @Expose @SerializedName("premiumAccessEndDate") var premiumAccessEndDate: Date? = null,
    @Expose @SerializedName("plan") var plan: SubscriptionPlanApiResponse? = null,
    @Expose @SerializedName("installment") var installment: Int? = null,
    @Expose @SerializedName("installmentValue") var installmentValue: String? = null,
    @Expose @SerializedName("paymentMethod") var paymentMethod: String? = null,
    @Expose @SerializedName("gateway") var gateway: SubscriptionGatewayApiResponse? = null,
    var fake: Boolean = false
) {
    /**
     * Status keys are Portuguese strings; the default "UNDEFINED" and any unlisted value, for
     * example "CANCELADA", map to UNDEFINED.
     */
    fun fromStatusToSubscriptionStatusModel(): SubscriptionStatusModel =
        when (status) {
            "APROVADA" -> SubscriptionStatusModel.APPROVED
            "CONTESTADA" -> SubscriptionStatusModel.CONTESTED
            "PENDENTE" -> SubscriptionStatusModel.PENDING
            "REEMBOLSADA" -> SubscriptionStatusModel.REFUNDED
            "SUSPENSA" -> SubscriptionStatusModel.SUSPENDED
            else -> SubscriptionStatusModel.UNDEFINED
        }

    /**
     * A null paymentMethod falls to the else branch, so it yields UNKNOWN just like an
     * unrecognised string.
     */
    fun toSubscriptionPaymentMethodModel(): SubscriptionPaymentMethodModel =
        when (paymentMethod) {
            "bank_slip" -> SubscriptionPaymentMethodModel.BANK_SLIP
            "credit_card" -> SubscriptionPaymentMethodModel.CREDIT_CARD
            else -> SubscriptionPaymentMethodModel.UNKNOWN
        }
}
