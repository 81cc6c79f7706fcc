/*
 * Data for a regular subscription: status, plan, payment method, and end and grace-period dates.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.util.Date

data class SubscriptionInfoModel(
    var endDate: Date,
    var status: SubscriptionStatusModel,
    var gracePeriodEndDate: Date,
    var plan: PlanModel,
    var paymentMethod: SubscriptionPaymentMethodModel
) : SubscriptionModel {
    /**
     * This is not a constructor parameter, so equals, hashCode and copy ignore it.
     */
    override val type: SubscriptionType = SubscriptionType.NORMAL
}
