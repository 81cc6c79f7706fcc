/*
 * Names a coupon campaign with its identifier and expiry text.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class IUGUCouponCampaignModel(val id: Int, val name: String, val expiresAt: String)
