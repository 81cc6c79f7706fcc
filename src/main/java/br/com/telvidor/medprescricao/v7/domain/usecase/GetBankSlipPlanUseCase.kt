/*
 * Picks the plan offered for bank slip payment from the active plans, treating the yearly plan as
 * that plan and turning a missing one into a Portuguese error message.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class GetBankSlipPlanUseCase(private val subscriptionRepository: SubscriptionRepository) :
    BaseUseCase<ResultWrapper<PlanModel, BaseErrorData<String>>, Int>() {

    override suspend fun run(params: Int): ResultWrapper<PlanModel, BaseErrorData<String>> {
        // -1 marks "no coupon", so params -1 queries plans with a null coupon, while params 5
        // queries with coupon 5.
        val idCoupon = if (params != -1) params else null
        val result = subscriptionRepository.getActivePlans(idCoupon)
        return if (result.success != null) {
            val bankSlipPlan =
                result.success.plans.find { it.period == PlanPeriodModel.YEARLY }
            bankSlipPlan?.let {
                ResultWrapper(it)
            } ?: ResultWrapper(
                error = BaseErrorData("Nenhum plano com pagamento via boleto foi encontrado")
            )
        } else {
            ResultWrapper(error = result.error)
        }
    }
}
