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
     * Store products carry no backend id, so id is -1 and storeId holds the store product id.
     * Final and original value are both price, with zero discount. A null introductoryPrice
     * becomes an empty string.
     */
    fun toPlanDomain(): PlanModel = PlanModel(
        id = -1,
        storeId = id,
        title = title,
        titleDescription = "",
        subtitle = "",
        buttonTitle = "",
        interval = PlanPeriodModel.UNDEFINED,
        billingInfo = BillingInfoModel(
            finalValue = price,
            originalValue = price,
            discountPercentage = 0,
            subscriptionPrice = introductoryPrice ?: ""
        ),
        priority = 1,
        gateway = PlanGatewayModel.GOOGLE_PLAY,
        splitAvailable = false,
        acceptsCoupon = false
    )
}
