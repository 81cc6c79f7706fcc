package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.domain.entity.UserStatus
import io.reactivex.Observable

/**
 * Activates the subscription that the server answered a subscribe with: saves it on the device and,
 * only when the server says its premium is active, makes the saved user a paying one (type 1). A
 * pending bank slip leaves the user as they are.
 */
class AtivarAssinatura(
    private val salvarAssinatura: SalvarAssinatura,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {

    fun build(subscription: SubscriptionApiResponse): Observable<SubscriptionApiResponse> =
        salvarAssinatura.build(subscription).flatMap { saved ->
            val user = userCredentialsUseCase.userCredentials
            if (saved.premium.active && user != null) {
                userCredentialsUseCase.saveUser(user.apply { userTypeId = UserStatus.PREMIUM.id }).map { saved }
            } else {
                Observable.just(saved)
            }
        }
}
