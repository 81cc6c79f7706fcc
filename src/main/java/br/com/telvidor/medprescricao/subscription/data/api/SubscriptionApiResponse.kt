/*
 * Holds the Gson-parsed subscription payload and turns it into a domain subscription model. The
 * premium block drives the mapping. An inactive premium yields null, and a fake premium yields a
 * fake model built from its end date alone. A real premium is first checked for required fields
 * and then assembled into subscription, plan and billing models. A secondary constructor adapts
 * the older boolean-style response, and a companion factory builds fake responses.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.commom.data.addDays
import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.FakeSubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Premium is the only non-null field without a default; the legacy-suffixed fields carry values
 * copied from the older response.
 */
data class SubscriptionApiResponse(
    @SerializedName("premium")
    @Expose
    var premium: SubscriptionPremiumApiResponse,
    @SerializedName("freeTasting")
    @Expose
    var freeTasting: SubscriptionFreeTastingModelApiResponse?,
    @Expose
    @SerializedName("digitable_line")
    var digitableLine: String? = null,
    @Expose
    @SerializedName("pdf")
    var pdf: String? = null,
    @Expose
    @SerializedName("lastChecked")
    var lastChecked: String? = null,
    @Expose
    @SerializedName("codigo")
    var codigo: String? = null,
    @Expose
    @SerializedName("mensagem")
    var mensagem: String? = null,
    @Expose
    @SerializedName("ativa")
    var isAtivaLegacy: Boolean? = null,
    @Expose
    @SerializedName("so")
    var soLegacy: String? = null,
    @Expose
    @SerializedName("iv")
    var ivLegacy: String? = null,
    @Expose
    @SerializedName("hash")
    var hashLegacy: String? = null,
    @Expose
    @SerializedName("plano_assinatura_id")
    var planoAssinaturaIdLegacy: Int? = null
) {
    /**
     * A null source gives an inactive premium, since isAtiva falls back to false; free tasting is
     * always inactive and soLegacy is fixed to android.
     */
    constructor(
        from: OldSubscriptionApiResponseBoolean?
    ) : this(
        premium = SubscriptionPremiumApiResponse(active = from?.isAtiva ?: false),
        freeTasting = SubscriptionFreeTastingModelApiResponse.newInactiveFreeTasting(),
        isAtivaLegacy = from?.isAtiva,
        soLegacy = "android",
        ivLegacy = from?.iv,
        hashLegacy = from?.hash,
        planoAssinaturaIdLegacy = from?.planoAssinaturaId,
    )

    /**
     * Returns null for an inactive premium, or for a real premium missing any required field; the
     * fake branch skips those checks.
     */
    fun mapToSubscriptionModel(): SubscriptionModel? {
        return if (premium.active) {
            if (premium.fake) {
                // Only endDate is needed here, and it must be set, as newFakeInstance does, or the
                // non-null assertion throws.
                FakeSubscriptionModel(endDate = premium.endDate!!)
            } else {
                // This check must run before the builder, because every non-null assertion below
                // relies on it.
                if (hasInvalidInformation()) {
                    null
                } else {
                    // Prices swap the decimal point for a comma, so 19.90 becomes 19,90. The plan
                    // is splittable whenever installment is not 1, so 12 gives true. Priority and
                    // acceptsCoupon are fixed values.
                    SubscriptionInfoModel(
                        endDate = premium.endDate!!,
                        status = premium.fromStatusToSubscriptionStatusModel(),
                        gracePeriodEndDate = premium.premiumAccessEndDate!!,
                        plan = PlanModel(
                            id = premium.plan!!.id,
                            storeId = premium.plan!!.storeId,
                            title = premium.plan!!.description,
                            period = premium.plan!!.toPlanPeriodDomain(),
                            billing = BillingInfoModel(
                                basePrice = premium.plan!!.priceFull.replace(
                                    oldChar = '.',
                                    newChar = ','
                                ),
                                parcelableValue = premium.installmentValue?.replace(
                                    oldChar = '.',
                                    newChar = ','
                                ),
                                installments = premium.installment!!
                            ),
                            priority = 0,
                            gateway = premium.gateway!!.toDomain(),
                            splittable = premium.installment != 1,
                            acceptsCoupon = false
                        ),
                        paymentMethod = premium.toSubscriptionPaymentMethodModel()
                    )
                }
            }
        } else {
            null
        }
    }

    /**
     * Checks the required premium fields in a fixed order, logs the first null one at debug level
     * and stops there. A response missing both plan and gateway logs only the plan message.
     */
    private fun hasInvalidInformation(): Boolean = if (premium.endDate == null) {
        logTimber().d("Premium end date is null")
        true
    } else if (premium.premiumAccessEndDate == null) {
        logTimber().d("Premium access end date is null")
        true
    } else if (premium.plan == null) {
        logTimber().d("Premium plan is null")
        true
    } else if (premium.installment == null) {
        logTimber().d("Premium installment is null")
        true
    } else if (premium.paymentMethod == null) {
        // paymentMethod is read only through toSubscriptionPaymentMethodModel, yet a null value
        // here still makes the whole mapping return null.
        logTimber().d("Premium payment method is null")
        true
    } else if (premium.gateway == null) {
        logTimber().d("Premium gateway is null")
        true
    } else
        false

    companion object {
        /**
         * Builds a fake premium ending one day after now; with active true it maps to a
         * FakeSubscriptionModel, and with false the mapping returns null.
         */
        fun newFakeInstance(active: Boolean): SubscriptionApiResponse {
            return SubscriptionApiResponse(
                premium = SubscriptionPremiumApiResponse(
                    active = active,
                    endDate = Date().addDays(1),
                    fake = true,
                ),
                freeTasting = SubscriptionFreeTastingModelApiResponse.newInactiveFreeTasting()
            )
        }
    }
}
