/*
 * Carries a URL to open on click, plus the flag that activates it.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

data class CarouselBenefitClickUrlResponseModel(
    val enabled: Boolean,
    val value: String
)
