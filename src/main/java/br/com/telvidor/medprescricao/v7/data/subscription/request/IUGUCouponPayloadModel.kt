package br.com.telvidor.medprescricao.v7.data.subscription.request

/**
 * The query of a coupon validation.
 */
data class IUGUCouponPayloadModel(
    val planStoreId: String,
    val couponCode: String,
    val couponType: String
)
