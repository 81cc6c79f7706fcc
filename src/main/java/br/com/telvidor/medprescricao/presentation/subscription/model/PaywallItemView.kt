/*
 * One paywall entry: a required layout kind plus an optional plan, benefits and margins, each null
 * unless supplied.
 */
package br.com.telvidor.medprescricao.presentation.subscription.model

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain

data class PaywallItemView(
        val layoutId: PaywallLayoutId,
        val plan: PlanDomain? = null,
        val benefits: List<BenefitDomain>? = null,
        val marginParam: MarginParam? = null
)
