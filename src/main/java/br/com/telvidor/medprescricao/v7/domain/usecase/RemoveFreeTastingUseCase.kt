/*
 * Removes the free tasting in two ordered steps: first through the subscription repository, then,
 * only if that succeeded, through the authentication repository for the given User. A failure in
 * the first step stops the flow and returns its error, so the second repository is not called.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class RemoveFreeTastingUseCase(
    private val subscriptionRepository: SubscriptionRepository,
    private val authenticationRepository: AuthenticationRepository
) : BaseUseCase<ResultWrapper<User, BaseErrorData<BaseErrorStatus>>, User>() {

    override suspend fun run(params: User): ResultWrapper<User, BaseErrorData<BaseErrorStatus>> {
        val removeFreeTastingWrapper = subscriptionRepository.removeFreeTasting()
        // success is nullable, so comparing with true makes a null success count as failure.
        if (removeFreeTastingWrapper.success == true) {
            return authenticationRepository.removeFreeTasting(params)
        }

        // The !! expects a failed first step to carry an error; if both success and error are
        // null, this throws a NullPointerException.
        return ResultWrapper(error = removeFreeTastingWrapper.error!!)
    }
}
