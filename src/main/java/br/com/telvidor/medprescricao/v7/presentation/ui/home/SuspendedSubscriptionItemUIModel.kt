/*
 * Holds the expiration date and plan for a home-menu row whose type routes it to
 * SuspendedSubscriptionViewHolder in HomeMenuRecyclerViewAdapter.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

import java.util.Date

data class SuspendedSubscriptionItemUIModel(
    var expirationDate: Date,
    val plan: PlanModel,
) : HomeMenuUIModel {
    override val type = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_SUSPENDED_SUBSCRIPTION
}
