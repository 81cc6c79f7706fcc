/*
 * Reads the current user's login and subscription state from UserCredentialsUseCase. It also
 * demotes a free-tasting user to a free user by editing the User and saving it through the same
 * use case, reporting the outcome as a ResultWrapper.
 */
package br.com.telvidor.medprescricao.v7.data.authentication

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.UserStatus
import kotlinx.coroutines.rx2.awaitFirst

class AuthenticationLocalDataSource(
    private val userCredentialsUseCase: UserCredentialsUseCase,
) {
    fun getLoggedUser(): User? = userCredentialsUseCase.userCredentials

    fun isUserLogged(): Boolean = userCredentialsUseCase.isLogged

    fun isFreeUser(): Boolean = userCredentialsUseCase.isFreeUser

    /**
     * A missing stored user counts as not premium, the same as a non-paying one.
     */
    fun isPremiumUser(): Boolean = userCredentialsUseCase.userCredentials?.isPayingUser ?: false

    fun isFreeTastingUser(): Boolean = userCredentialsUseCase.userCredentials?.isFreeTasting ?: false

    /**
     * The passed User is changed in place before the save, so the caller's object shows the
     * demotion even if saving fails.
     */
    suspend fun removeUserFreeTasting(loggedUser: User): ResultWrapper<User, String> = loggedUser.run {
        userTypeId = UserStatus.FREE.id
        isFreeTasting = false
        freeTastingExpirationDate = ""
        try {
            // awaitFirst suspends until the save stream emits; a stream error or an empty stream
            // throws and ends up in the catch.
            val result = userCredentialsUseCase.saveUser(this).awaitFirst()
            ResultWrapper(success = result)
        } catch (e: Exception) {
            // A null exception message becomes an empty error string.
            ResultWrapper(error = e.message.orEmpty())
        }
    }
}
