/*
 * Builds the paywall plan list for an offer by checking the backend's active plans against the
 * plans the store reports. run fetches the active plans and filters them with mergePlans. It then
 * sorts the remaining plans by priority and returns them with the presentation info and benefits.
 * An empty result or a failed fetch both produce one generic error message.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPlansModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class GetPlansUseCase(
    private val subscriptionRepository: SubscriptionRepository
) :
    BaseUseCase<ResultWrapper<PaywallPlansModel, BaseErrorData<String>>, GetPlansUseCase.GetPlansParams>() {

    override suspend fun run(params: GetPlansParams): ResultWrapper<PaywallPlansModel, BaseErrorData<String>> {
        val result = subscriptionRepository.getActivePlans(params.paywallOfferId)
        val paywallPlans = result.success?.let { success ->
            val mergedPlans = mergePlans(success.plans, params.googlePlayPlans)
            // If no plan passes the merge, the outcome is the same as a failed fetch, so the
            // paywall never receives an empty plan list.
            if (mergedPlans.isEmpty()) null else PaywallPlansModel(
                presentationInfo = success.presentationInfo,
                plans = mergedPlans.sortedBy { it.priority },
                benefits = success.benefits
            )
        }
        // Exactly one of success and error is set, because error is non-null only when
        // paywallPlans is null.
        return CompleteResultWrapper(
            success = paywallPlans,
            error = if (paywallPlans == null) BaseErrorData(errorMessage = "Something went wrong. Active or store plan is null") else null
        )
    }

    /**
     * It keeps the backend plan objects in activePlans order and uses storePlans only to test
     * membership by storeId. For example, active [IUGU a, GOOGLE_PLAY x, GOOGLE_PLAY y] with store
     * [x] gives [a, x].
     */
    private fun mergePlans(
        activePlans: List<PlanModel>,
        storePlans: List<PlanModel>
    ): List<PlanModel> {
        val verifiedPlans = mutableListOf<PlanModel>()
        activePlans.forEach { activePlan ->
            when (activePlan.gateway) {
                PlanGatewayModel.IUGU -> {
                    verifiedPlans.add(activePlan)
                }
                PlanGatewayModel.GOOGLE_PLAY -> {
                    storePlans.find { it.storeId == activePlan.storeId }?.let {
                        verifiedPlans.add(activePlan)
                    }
                }
                else -> {
                    // Other gateways are ignored
                }
            }
        }
        return verifiedPlans
    }

    data class GetPlansParams(val googlePlayPlans: List<PlanModel>, val paywallOfferId: Int?)
}
