/*
 * Decides whether a newly received subscription response differs enough from the stored one to
 * need an update. run short-circuits on a fake new premium, then loads the stored response and
 * compares the two through a chain of private checks; with nothing stored it answers true. The
 * checks compare premium active flags first, payment status only when both premiums are active,
 * and free tasting active flag and end date on their own.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionFreeTastingModelApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionPremiumApiResponse
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class ShouldUpdateSubscriptionUseCase(
    private val subscriptionRepository: SubscriptionRepository
) : BaseUseCase<ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>>, SubscriptionApiResponse>() {

    override suspend fun run(params: SubscriptionApiResponse): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        // A fake premium in the new response never triggers an update, whatever is stored.
        if (params.premium.fake) {
            return ResultWrapper(false)
        }

        val subscriptionWrapper = subscriptionRepository.getSubscriptionApiResponse()
        // With a stored response the comparison decides; a failed or empty load falls through to
        // the unconditional true below.
        subscriptionWrapper.success?.let { oldSubscriptionModel ->
            return ResultWrapper(hasSubscriptionModelChanges(params, oldSubscriptionModel))
        }
        return ResultWrapper(true)
    }

    private fun hasSubscriptionModelChanges(
        newSubscriptionModel: SubscriptionApiResponse,
        oldSubscriptionModel: SubscriptionApiResponse
    ): Boolean {
        // A fake stored premium counts as a change on its own, before any field is compared.
        if (oldSubscriptionModel.premium.fake ||
                hasSubscriptionChanges(newSubscriptionModel.premium, oldSubscriptionModel.premium) ||
                hasFreeTastingChanges(newSubscriptionModel.freeTasting, oldSubscriptionModel.freeTasting)) {
            return true
        }

        return false
    }

    private fun hasSubscriptionChanges(
        newPremium: SubscriptionPremiumApiResponse,
        oldPremium: SubscriptionPremiumApiResponse
    ): Boolean {
        // Example: both active with status "a" versus "b" gives true; both inactive gives false
        // even if status differs, because status is compared only when both are active.
        if (newPremium.active && oldPremium.active) {
            return hasPaymentStatusChanges(newPremium.status, oldPremium.status)
        } else if (newPremium.active != oldPremium.active) {
            return true
        }

        return false
    }

    private fun hasPaymentStatusChanges(
        newPaymentStatus: String?,
        oldPaymentStatus: String?
    ): Boolean {
        if (newPaymentStatus != oldPaymentStatus) {
            return true
        }

        return false
    }

    private fun hasFreeTastingChanges(
        newFreeTasting: SubscriptionFreeTastingModelApiResponse?,
        oldFreeTasting: SubscriptionFreeTastingModelApiResponse?
    ): Boolean {
        // Safe calls turn a null free tasting into null fields, so null versus an object with a
        // non-null active or endDate reports a change, while null versus null reports none.
        if (newFreeTasting?.active != oldFreeTasting?.active ||
                newFreeTasting?.endDate != oldFreeTasting?.endDate) {
            return true
        }

        return false
    }
}
