/*
 * Home menu list item for a pending payment, holding the plan and a mutable expiration date,
 * tagged with the adapter's pending-payment view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

import java.util.Date

data class PendingPaymentItemUIModel(
    var expirationDate: Date,
    val plan: PlanModel
) : HomeMenuUIModel {
    override val type: Int = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_PENDING_PAYMENT
}
