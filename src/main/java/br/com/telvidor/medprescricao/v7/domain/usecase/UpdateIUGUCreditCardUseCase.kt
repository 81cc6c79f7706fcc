/*
 * Updates a user's IUGU credit card through three chained repository calls: fetch the user's IUGU
 * subscription info, look up the registered card id by the client's store id, then submit the
 * update with the new card token. Any step that yields no success ends in a DATA_NOT_FOUND error
 * wrapper whose message names the failing step.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class UpdateIUGUCreditCardUseCase(
    private val subscriptionRepository: SubscriptionRepository
) {

    /**
     * Uses userStoreId from the subscription info as the client id. When success is null, the
     * message embeds the repository error's errorBody, which the string template renders as "null"
     * if no error is present.
     */
    suspend fun run(params: UpdateIUGUCreditCardParams): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        val iuguSubscriptionInfoResponse = subscriptionRepository.getIUGUSubscriptionInfo(params.userId)
        iuguSubscriptionInfoResponse.success?.let {
            onIUGUClientIdRetrieved(
                params.userId, params.iuguCreditCardToken, it.userStoreId, it.subscriptionToken
            )?.let { result ->
                return result
            }
        }
        return ResultWrapper(
            error = BaseErrorData(
                errorBody = BaseErrorStatus.DATA_NOT_FOUND,
                errorMessage = "Could not retrieve IUGU client id: ${iuguSubscriptionInfoResponse.error?.errorBody}"
            )
        )
    }

    private suspend fun onIUGUClientIdRetrieved(
        userId: Int, iuguCreditCardToken: String, iuguClientId: String, subscriptionToken: String
    ): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>>? {
        val registeredCreditCardResponse = subscriptionRepository.getRegisteredCreditCardId(iuguClientId)
        registeredCreditCardResponse.success?.let {
            // Passes the card id from the lookup along with the new token. If updateCreditCard
            // returns null, control falls through to the registered-card error below even though
            // the lookup succeeded.
            subscriptionRepository.updateCreditCard(
                userId, iuguClientId, subscriptionToken, it, iuguCreditCardToken
            )?.let { result ->
                return result
            }
        }
        return ResultWrapper(
            error = BaseErrorData(
                errorBody = BaseErrorStatus.DATA_NOT_FOUND,
                errorMessage = "Could not retrieve registered credit card: ${registeredCreditCardResponse.error?.errorBody}"
            )
        )
    }

    /**
     * The card token is forwarded unchanged to updateCreditCard.
     */
    data class UpdateIUGUCreditCardParams(
        val userId: Int,
        val iuguCreditCardToken: String
    )
}
