/*
 * Declares the account contract: the last login email, the logged user and how it is saved,
 * free-tasting status and its removal, resending email confirmation, logout, and checks of the
 * user's login and plan tier.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper

interface AuthenticationRepository {
    fun getLastLoginEmail(): String
    fun saveLastLoginEmail(email: String): ResultWrapper<Unit, Unit>

    fun getLoggedUser(): ResultWrapper<User, Unit>
    suspend fun saveLoggedUser(user: User): ResultWrapper<Unit, Unit>

    fun isFreeTastingUser(): Boolean
    /**
     * Yields a User on success, or typed error data.
     */
    suspend fun removeFreeTasting(user: User): ResultWrapper<User, BaseErrorData<BaseErrorStatus>>
    /**
     * Uses the complete wrapper, whose error side is a String that may be null.
     */
    suspend fun resendEmailConfirmation(email: String): CompleteResultWrapper<String, String?>
    fun logout()
    fun isUserLogged(): Boolean

    fun isFreeUser(): Boolean
    fun isPremiumUser(): Boolean
}
