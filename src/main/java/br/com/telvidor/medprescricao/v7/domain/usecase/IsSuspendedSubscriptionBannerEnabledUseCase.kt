/*
 * Answers whether the suspended-subscription banner is enabled by asking the subscription
 * repository directly, adding no logic.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class IsSuspendedSubscriptionBannerEnabledUseCase(
    private val subscriptionRepository: SubscriptionRepository
){
    fun run(): Boolean =
        subscriptionRepository.isEnabledSuspendedSubscriptionBanner()
}
