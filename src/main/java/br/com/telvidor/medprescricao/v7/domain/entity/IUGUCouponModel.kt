/*
 * Bundles a coupon's discount terms and expiry with its campaign and the plan price after
 * discount.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class IUGUCouponModel(
    val code: String,
    val type: String,
    val discountPercentage: Int,
    val days: Int,
    val expiresAt: String,
    val campaign: IUGUCouponCampaignModel,
    val discountedPlan: IUGUCouponDiscountedPlanModel
)
