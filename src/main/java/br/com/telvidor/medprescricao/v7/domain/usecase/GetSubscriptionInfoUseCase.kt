/*
 * Fetches the user's subscription by delegating to the subscription repository and returns its
 * ResultWrapper of model or error unchanged. It takes no parameters, so it extends
 * NoParamsBaseUseCase. run suspends and must be reached from a coroutine.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class GetSubscriptionInfoUseCase(
    private val subscriptionRepository: SubscriptionRepository
) : NoParamsBaseUseCase<ResultWrapper<SubscriptionModel, BaseErrorData<BaseErrorStatus>>>() {

    override suspend fun run(): ResultWrapper<SubscriptionModel, BaseErrorData<BaseErrorStatus>> {
        return subscriptionRepository.getUserSubscription()
    }
}
