/*
 * Calls the subscription repository's updateStorePriceChangeFlowLastShowDate directly, taking no
 * input and returning nothing to the caller.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class UpdatePriceChangeFlowLastShowDateUseCase(
    private val subscriptionRepository: SubscriptionRepository
) {

    fun run() {
        subscriptionRepository.updateStorePriceChangeFlowLastShowDate()
    }
}
