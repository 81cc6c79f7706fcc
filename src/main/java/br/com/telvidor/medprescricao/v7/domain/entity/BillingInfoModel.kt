/*
 * Carries Serializable price data in which only basePrice is required and the other fields default
 * to null.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.io.Serializable

data class BillingInfoModel(
    val finalPrice: String? = null,
    val basePrice: String,
    val discount: Int? = null,
    val parcelableValue: String? = null,
    val installments: Int? = null
):Serializable
