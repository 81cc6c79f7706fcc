/*
 * Bundles presentation info with the plans and benefits lists into one value.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class PaywallPlansModel(
    val presentationInfo: PaywallPresentationInfoModel,
    val plans: List<PlanModel>,
    val benefits: List<BenefitModel>
)
