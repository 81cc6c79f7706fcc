/*
 * Bundles the paywall presentation properties with the list of PaywallItemView rows that make up
 * the paywall.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPresentationInfoModel

data class PaywallUIModel(
    val paywallProperties: PaywallPresentationInfoModel,
    val paywallItems: List<PaywallItemView>
)
