/*
 * Carries a content ID to open on click, plus the flag that activates it.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

data class CarouselBenefitClickContentResponseModel(
    val enabled: Boolean,
    val value: Int
)
