/*
 * Wraps a product read from the app store, with prices as display strings, and maps it to a
 * PlanModel whose backend-only fields are filled with fixed defaults.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel

data class PlanStoreResponseModel(
    val id: String,
    val title: String,
    val price: String,
    val introductoryPrice: String? = ""
) {
    /**
     * The store id goes to storeId while id is -1; finalPrice and basePrice are both price with
     * discount 0, and a null introductoryPrice becomes an empty parcelableValue.
     */
    fun toPlanDomain(): PlanModel = PlanModel(
        id = -1,
        storeId = id,
        title = title,
        secondSubtitle = "",
        firstSubtitle = "",
        highlightText = "",
        period = PlanPeriodModel.UNDEFINED,
        billing = BillingInfoModel(
            finalPrice = price,
            basePrice = price,
            discount = 0,
            parcelableValue = introductoryPrice ?: ""
        ),
        priority = 1,
        gateway = PlanGatewayModel.GOOGLE_PLAY,
        splittable = false,
        acceptsCoupon = false
    )
}
