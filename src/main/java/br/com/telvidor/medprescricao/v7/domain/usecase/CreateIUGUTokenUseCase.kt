/*
 * Forwards a request to create a payment token for an account and credit card straight to the
 * subscription repository, and returns either a nullable token string or an IUGU subscription
 * error type.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class CreateIUGUTokenUseCase(private val subscriptionRepository: SubscriptionRepository) :
    BaseUseCase<ResultWrapper<String?, IUGUSubscriptionErrorTypeDomain>, CreateIUGUTokenUseCase.CreateIUGUTokenParams>() {
    override suspend fun run(params: CreateIUGUTokenParams): ResultWrapper<String?, IUGUSubscriptionErrorTypeDomain> {
        return subscriptionRepository.createIUGUToken(
            params.accountId,
            params.creditCardDomain,
            params.test
        )
    }

    /**
     * Bundles the repository arguments; test defaults to false but is nullable, so callers can
     * still pass null explicitly.
     */
    data class CreateIUGUTokenParams(
        val accountId: String,
        val creditCardDomain: CreditCardDomain,
        val test: Boolean? = false
    )
}
