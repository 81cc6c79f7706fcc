/*
 * Returns the free-tasting model from the local subscription store as it comes, possibly null,
 * with no further processing.
 */
package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepositoryOld
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel

class GetSavedFreeTastingUseCase(private val subscriptionLocalRepository: SubscriptionRepositoryOld.Local) {

    fun run(): FreeTastingModel? = subscriptionLocalRepository.getFreeTasting()
}
