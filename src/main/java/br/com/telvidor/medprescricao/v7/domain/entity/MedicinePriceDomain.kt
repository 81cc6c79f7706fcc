/*
 * Pairs a medicine identifier with its price, which is kept as text.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class MedicinePriceDomain(
    val id: String,
    val price: String
)
