/*
 * Describes one plan with its store id, display texts, period, billing info, priority, gateway,
 * splittable flag and coupon flag, and is marked Serializable for Java object serialization.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.io.Serializable

data class PlanModel(
    val id: Int,
    val storeId: String,
    val title: String,
    val firstSubtitle: String? = null,
    val secondSubtitle: String? = null,
    val highlightText: String? = null,
    val period: PlanPeriodModel,
    val billing: BillingInfoModel,
    val priority: Int,
    val gateway: PlanGatewayModel,
    val splittable: Boolean,
    val acceptsCoupon: Boolean
) : Serializable
