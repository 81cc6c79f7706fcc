/*
 * Implements AuthenticationRepository by sending user-state checks and the free-tasting removal to
 * the local data source and the email resend to the remote one. Each result is reshaped into the
 * domain's wrapper types, and the string or response errors from the sources are mapped to the
 * error shapes the repository interface declares.
 */
package br.com.telvidor.medprescricao.v7.data.authentication

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository

class AuthenticationRepositoryImpl(
    private val localDataSource: AuthenticationLocalDataSource,
    private val remoteDataSource: AuthenticationRemoteDataSource,
) : AuthenticationRepository {
    override fun isUserLogged(): Boolean = localDataSource.isUserLogged()

    override fun isFreeUser(): Boolean = localDataSource.isFreeUser()

    override fun isPremiumUser(): Boolean = localDataSource.isPremiumUser()

    override fun isFreeTastingUser(): Boolean = localDataSource.isFreeTastingUser()

    override fun getLastLoginEmail(): String {
        TODO("not implemented")
    }

    override fun getLoggedUser(): ResultWrapper<User, Unit> {
        val user = localDataSource.getLoggedUser()
        // When no user is stored, the result has a null success and a Unit error, so callers can
        // detect absence through the error field.
        return user?.run { ResultWrapper(success = user) }
            ?: ResultWrapper(success = null, error = Unit)
    }

    override fun saveLastLoginEmail(email: String): ResultWrapper<Unit, Unit> {
        TODO("not implemented")
    }

    override suspend fun saveLoggedUser(user: User): ResultWrapper<Unit, Unit> {
        TODO("not implemented")
    }

    override suspend fun removeFreeTasting(user: User): ResultWrapper<User, BaseErrorData<BaseErrorStatus>> {
        val result = localDataSource.removeUserFreeTasting(user)
        return result.run {
            // A non-null success wins even if an error is also set. Otherwise the local source's
            // message string is re-wrapped in BaseErrorData, with DEFAULT_ERROR as the error body
            // and the message as the second argument.
            success?.let { ResultWrapper(success = it) }
                ?: ResultWrapper(error = BaseErrorData(errorBody = BaseErrorStatus.DEFAULT_ERROR, error))
        }
    }

    override fun logout() {
        TODO("not implemented")
    }

    override suspend fun resendEmailConfirmation(email: String) =
        remoteDataSource.resendEmailConfirmation(email).run {
            // The success is narrowed to the response's message, and the error to its errorBody's
            // message. The error is null when either errorBody or that message is null.
            transformSuccess { it.message!! }
                .transformError { it?.errorBody?.message }
        }
}
