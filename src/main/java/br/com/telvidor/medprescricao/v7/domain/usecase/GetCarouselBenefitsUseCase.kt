/*
 * Returns the carousel benefits feature flag data from the subscription repository, gated first on
 * network connectivity and then on the user being a free user.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

/**
 * Get all carousel benefits
 *
 * Return NO_NETWORK_CONNECTION if no connection is available
 * Return USER_IS_NOT_IN_FEATURE_SEGMENT if the user does not belong to the Feature Flag segment
 */
class GetCarouselBenefitsUseCase(
    private val subscriptionRepository: SubscriptionRepository,
    private val networkStatusManager: NetworkStatusManager
) {
    /**
     * A plain synchronous call, unlike the suspending BaseUseCase classes; the network check comes
     * first, so an offline paying user gets NO_NETWORK_CONNECTION rather than the segment error.
     */
    fun run(params: Params): ResultWrapper<FeatureFlagModel<List<CarouselBenefitModel<*>>>, BaseErrorStatus> {
        return if (networkStatusManager.hasConnection()) {
            if (params.isFreeUser) {
                subscriptionRepository.getCarouselBenefits()
            } else ResultWrapper(error = BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT)
        } else ResultWrapper(error = BaseErrorStatus.NO_NETWORK_CONNECTION)
    }

    /**
     * isFreeUser decides the segment: only free users reach the repository.
     */
    data class Params(val isFreeUser: Boolean)
}
