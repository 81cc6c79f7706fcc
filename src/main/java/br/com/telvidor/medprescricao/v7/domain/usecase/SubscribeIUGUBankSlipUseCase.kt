/*
 * Starts a bank-slip subscription by passing one Params bundle to
 * SubscriptionRepository.subscribeIUGUBankSlip and returning that call's ResultWrapper unchanged.
 * The error side of the result is a nullable String. The use case keeps no state of its own beyond
 * the injected repository, so each run depends only on its Params.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class SubscribeIUGUBankSlipUseCase(
    private val subscriptionRepository: SubscriptionRepository
) : BaseUseCase<ResultWrapper<SubscriptionApiResponse, String?>,
        SubscribeIUGUBankSlipUseCase.Params>() {

    /**
     * Fields go to the repository by position, and that order differs from Params (userId second,
     * after planId). Reordering either side can silently swap same-typed String arguments such as
     * cpf, email and name.
     */
    override suspend fun run(params: Params): ResultWrapper<SubscriptionApiResponse, String?> =
        subscriptionRepository.subscribeIUGUBankSlip(
            params.planId,
            params.userId,
            params.cpf,
            params.email,
            params.name,
            params.completeAddressModel,
            params.userCellphone
        )

    /**
     * Only userCellphone may be null, while every other field, including the full address model,
     * must be supplied.
     */
    data class Params(
        val planId: String,
        val userId: Int,
        val cpf: String,
        val email: String,
        val name: String,
        val completeAddressModel: CompleteAddressModel,
        val userCellphone: String?
    )
}
