package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

/**
 *  This use case provides access to get the free Tasting period for logged user. Additionally, it requests
 *  free tasting information via the SubscriptionRepository
 */
class GetFreeTastingUseCase(
  private val subscriptionRepository: SubscriptionRepository
) {
  /**
   * This is not a suspend call and does not go through BaseUseCase. The repository result, error
   * status included, is returned unchanged.
   */
  fun run(): ResultWrapper<FreeTastingModel, BaseErrorStatus> {
    return subscriptionRepository.getFreeTasting()
  }
}
