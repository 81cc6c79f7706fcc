/*
 * Describes one paywall row: a layout kind plus an optional plan, benefit list and margins, each
 * null unless supplied.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel

data class PaywallItemView(
    val layoutId: PaywallLayoutId,
    val plan: PlanModel? = null,
    val benefits: List<BenefitModel>? = null,
    val marginParam: MarginParam? = null
)
