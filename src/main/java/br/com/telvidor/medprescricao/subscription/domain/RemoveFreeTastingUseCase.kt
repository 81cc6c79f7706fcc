/*
 * Ends a user's free tasting. build loads the local subscription, clears its free-tasting flag,
 * saves it through salvarAssinatura and then chains updateUser. updateUser drops the stored
 * free-tasting record and its tracker experiment entity, then saves the user back as FREE.
 */
package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepositoryOld
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.UserStatus

import io.reactivex.Observable

class RemoveFreeTastingUseCase(
    private val userCredentialsUseCase: UserCredentialsUseCase,
    private val subscriptionLocalRepository: SubscriptionRepositoryOld.Local,
    internal val salvarAssinatura: SalvarAssinatura
) {

    /**
     * Resolved once at construction, so a missing credential throws here, and updateUser mutates
     * this same instance on every call.
     */
    private val usuario = userCredentialsUseCase.userCredentials!!

    fun build(): Observable<User> =
        subscriptionLocalRepository.getSubscription().flatMap {
            // A subscription without free tasting is saved unchanged.
            it.freeTasting?.active = false
            salvarAssinatura.build(it)
                .flatMap { updateUser() }
        }


    internal fun updateUser(): Observable<User> {

        subscriptionLocalRepository.getFreeTasting()?.let {
            WhitebookApp.clientTrackerWrapper.removeExperimentEntity(it.id)
            subscriptionLocalRepository.removeFreeTasting()
        }

        usuario.apply {
            this.userTypeId = UserStatus.FREE.id
            this.isFreeTasting = false
            this.freeTastingExpirationDate = ""
        }


        return userCredentialsUseCase.saveUser(usuario)
    }
}
