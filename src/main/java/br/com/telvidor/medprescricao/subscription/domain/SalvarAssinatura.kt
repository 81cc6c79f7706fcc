package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepositoryOld
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import io.reactivex.Observable

/**
 * Saves the user's subscription on the device, and its free tasting while that is active.
 */
class SalvarAssinatura(private val subscriptionLocalRepository: SubscriptionRepositoryOld.Local) {

    fun build(subscription: SubscriptionApiResponse): Observable<SubscriptionApiResponse> {
        subscription.freeTasting?.takeIf { it.active }?.let { subscriptionLocalRepository.saveFreeTasting(it) }
        return subscriptionLocalRepository.saveSubscription(subscription)
    }
}
