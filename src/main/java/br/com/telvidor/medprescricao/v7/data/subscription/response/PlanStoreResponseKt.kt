/*
 * Converts a list of store plans to domain plans in the same order. Any plan whose conversion
 * throws is logged through Timber and left out of the result.
 */
@file:JvmName("PlanStoreResponseKt")

package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain

import timber.log.Timber

fun List<PlanStoreResponse>.toPlanDomainList(): List<PlanDomain> {
    return this.mapNotNull {
        try {
            it.toPlanDomain()
        } catch (e: Exception) {
            Timber.e("Fail to convert PlanResponse: ${e.message}. This plan will not be mapped.")
            // Returning null makes mapNotNull drop this entry instead of failing the whole list.
            null
        }
    }
}
