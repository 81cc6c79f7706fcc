/*
 * Maps a list of store plans to domain plans, keeping the input order.
 */
@file:JvmName("PlanStoreResponseModelKt")

package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel

import timber.log.Timber

fun List<PlanStoreResponseModel>.toPlanDomainList(): List<PlanModel> =
    mapNotNull {
        try {
            it.toPlanDomain()
        } catch (e: Exception) {
            Timber.e("Fail to convert PlanResponse: ${e.message}. This plan will not be mapped.")
            // A plan whose conversion throws is logged and dropped, so the result can be shorter
            // than the input, or empty.
            return@mapNotNull null
        }
    }
