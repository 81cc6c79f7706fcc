package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.subscription.data.FreeTasting
import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepository

class GetSavedFreeTastingUseCase(private val subscriptionLocalRepository: SubscriptionRepository.Local) {

    /**
     * Returns null when the local repository holds no free tasting.
     */
    fun run(): FreeTasting? = subscriptionLocalRepository.freeTasting
}
