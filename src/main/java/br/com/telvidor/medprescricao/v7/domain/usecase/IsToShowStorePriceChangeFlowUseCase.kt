/*
 * Decides whether to show the store price-change flow: offline it returns false at once, and only
 * with a connection does it ask the subscription repository.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class IsToShowStorePriceChangeFlowUseCase(
    private val subscriptionRepository: SubscriptionRepository,
    private val networkStatusManager: NetworkStatusManager
) {
    fun run(): Boolean =
        if (!networkStatusManager.hasConnection()) false
        else subscriptionRepository.isToShowStorePriceChangeFlow()
}
