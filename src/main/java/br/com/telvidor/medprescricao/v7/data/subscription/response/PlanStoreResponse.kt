/*
 * Holds a plan as read from the store (id, title, price and an optional introductory price) and
 * converts it to a PlanDomain, filling each field the store does not supply with a fixed value.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodDomain

data class PlanStoreResponse(
    val id: String,
    val title: String,
    val price: String,
    val introductoryPrice: String? = ""
) {
    /**
     * The store id becomes the sku, and id is set to -1. A null introductoryPrice becomes "", and
     * the regular price is copied into introductoryPriceOriginal. Period is UNDEFINED, duration is
     * 0 and the gateway is GOOGLE_PLAY.
     */
    fun toPlanDomain(): PlanDomain {
        return PlanDomain(
            id = -1,
            sku = id,
            title = title,
            subtitle = "",
            subtitleColor = "",
            assetBackground = "",
            period = PlanPeriodDomain.UNDEFINED,
            info = BillingInfoDomain(
                price = price,
                duration = 0,
                introductoryPrice = introductoryPrice ?: "",
                introductoryPriceOriginal = price
            ),
            defaultSelected = 1,
            gateway = PlanGatewayDomain.GOOGLE_PLAY,
            monthlyTrialEligible = false,
            yearlyTrialEligible = false,
        )
    }
}
