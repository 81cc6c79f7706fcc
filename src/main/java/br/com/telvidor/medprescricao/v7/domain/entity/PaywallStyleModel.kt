/*
 * Pairs two plain integers, id and offer, as an immutable value.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class PaywallStyleModel(
    val id: Int,
    val offer: Int
)
