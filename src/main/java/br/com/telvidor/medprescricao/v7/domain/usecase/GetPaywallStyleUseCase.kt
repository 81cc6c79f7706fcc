/*
 * Turns the paywall style feature-flag lookup into a ResultWrapper. extractResult gives a
 * FeatureFlagResultState, and each of its three cases maps to one outcome. The call is not
 * suspend, so it runs synchronously on the caller's thread.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallStyleModel
import br.com.telvidor.medprescricao.v7.domain.extensions.extractResult
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class GetPaywallStyleUseCase(
    private val subscriptionRepository: SubscriptionRepository
) {
    fun run(): ResultWrapper<PaywallStyleModel, BaseErrorData<BaseErrorStatus>> {
        return subscriptionRepository.getPaywallStyle()
            .extractResult()
            .let {
                // Enabled returns the style data as success. Disabled becomes a
                // FEATURE_FLAG_DISABLED error, so callers can tell a switched-off flag apart from
                // a failure. Error passes the lookup's own error through unchanged.
                when (it) {
                    is FeatureFlagResultState.Enabled -> ResultWrapper(success = it.data)
                    is FeatureFlagResultState.Disabled -> ResultWrapper(
                        error = BaseErrorData(BaseErrorStatus.FEATURE_FLAG_DISABLED)
                    )
                    is FeatureFlagResultState.Error -> ResultWrapper(error = it.error)
                }
            }
    }
}
