package br.com.telvidor.medprescricao.v7.domain.entity

import java.io.Serializable

/**
 * Older twin of PlanModel, read by the checkout and welcome paywall screens; passed between them
 * as a Serializable extra.
 */
data class PlanDomain(
    val id: Int,
    val storeId: String,
    val title: String,
    val firstSubtitle: String? = null,
    val secondSubtitle: String? = null,
    val period: PlanPeriodDomain,
    val billing: BillingInfoDomain,
    val priority: Int,
    val gateway: PlanGatewayDomain,
    val splittable: Boolean,
    val acceptsCoupon: Boolean
) : Serializable
