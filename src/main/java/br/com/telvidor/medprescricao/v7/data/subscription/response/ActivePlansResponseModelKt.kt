/*
 * Converts plan and benefit response lists into domain lists, logging through Timber and dropping
 * each entry whose conversion throws a caught exception, so one bad item does not fail the whole
 * list.
 */
@file:JvmName("ActivePlansResponseModelKt")

package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import timber.log.Timber
import java.util.InvalidPropertiesFormatException

fun List<PlanResponseModel>.toPlanDomainList(
    buttonLabel: String,
    basePrice: PlansBasePriceResponse
): List<PlanModel> {
    // Every plan gets the same button label and base price, and any Exception from toPlanDomain
    // becomes null, which mapNotNull removes.
    return mapNotNull {
        try {
            it.toPlanDomain(
                buttonLabel,
                basePrice
            )
        } catch (e: Exception) {
            Timber.e("Fail to convert PlanResponseModel: ${e.message}. This plan will not be mapped.")
            null
        }
    }
}

fun List<PlanBenefitsResponseModel>.toBenefitsDomainList(): List<BenefitModel> {
    return mapNotNull {
        try {
            // Only InvalidPropertiesFormatException is caught here, so any other exception from
            // toBenefitDomain escapes the whole mapping.
            it.toBenefitDomain()
        } catch (e: InvalidPropertiesFormatException) {
            Timber.e("Fail to convert BenefitResponse: ${e.message}. This benefit will not be mapped.")
            null
        }
    }
}
