/*
 * Carries a plan's discounted price as a number, display text and currency.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class IUGUCouponDiscountedPlanModel(val value: Float, val formattedValue: String, val currency: String)
