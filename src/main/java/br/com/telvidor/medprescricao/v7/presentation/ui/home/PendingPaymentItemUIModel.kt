package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel

import java.util.Date

/**
 * Equality covers expirationDate and plan, and since expirationDate is mutable, equality can
 * change.
 */
data class PendingPaymentItemUIModel(
    var expirationDate: Date,
    val plan: PlanModel
) : HomeMenuUIModel {
    override val type: Int = 11
}
