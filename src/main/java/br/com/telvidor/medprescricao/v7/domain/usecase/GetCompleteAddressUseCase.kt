/*
 * Delegates the complete-address lookup to the subscription repository and adds no logic of its
 * own. The string parameter is passed straight through, and the ResultWrapper that comes back is
 * returned unchanged.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

/**
 *  This use case provides access to get a complete address. Additionally, it requests complete address
 *  via the SubscriptionRepository
 */
class GetCompleteAddressUseCase(
  private val subscriptionRepository: SubscriptionRepository
) : BaseUseCase<ResultWrapper<CompleteAddressModel, BaseErrorData<BaseErrorStatus>>,String>() {
    /**
     * Nothing is checked here, so an empty or malformed string reaches the repository as is, and
     * whatever success or error it reports goes back to the caller.
     */
    override suspend fun run(params: String): ResultWrapper<CompleteAddressModel, BaseErrorData<BaseErrorStatus>> {
        return subscriptionRepository.getCompleteAddress(params)
    }
}
