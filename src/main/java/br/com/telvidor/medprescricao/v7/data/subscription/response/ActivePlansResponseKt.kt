/*
 * Maps lists of plan and benefit responses to domain lists, logging and dropping each entry whose
 * conversion throws.
 */
@file:JvmName("ActivePlansResponseKt")

package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain
import java.util.InvalidPropertiesFormatException
import timber.log.Timber

fun List<PlanResponse>.toPlanDomainList(buttonLabel: String, basePrice: PlansBasePriceResponse): List<PlanDomain> {
    // Every plan gets the same buttonLabel and basePrice; if one of three plans throws, the other
    // two are returned in their original order.
    return mapNotNull { planResponse ->
        try {
            planResponse.toPlanDomain(buttonLabel, basePrice)
        } catch (e: Exception) {
            Timber.e("Fail to convert PlanResponse: ${e.message}. This plan will not be mapped.")
            null
        }
    }
}

fun List<PlanBenefitsResponse>.toBenefitsDomainList(): List<BenefitDomain> {
    return mapNotNull { benefitsResponse ->
        try {
            benefitsResponse.toBenefitDomain()
        } catch (e: InvalidPropertiesFormatException) {
            Timber.e("Fail to convert BenefitResponse: ${e.message}. This benefit will not be mapped.")
            null
        }
    }
}
