/*
 * Carries a title, a subtitle and one enumerated background variant.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class PaywallPresentationInfoModel(
    val title: String,
    val subtitle: String,
    val background: PaywallSupportedBackground
)
