/*
 * Holds billing amounts as text. Total and discount default to null, and instances support Java
 * serialization.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.io.Serializable

data class BillingInfoDomain(
    val totalValue: String? = null,
    val discount: Int? = null,
    val parcelableValue: String,
    val originalValue: String

) : Serializable
