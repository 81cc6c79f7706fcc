package br.com.telvidor.medprescricao.login.basic.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.login.basic.data.LoginRepository
import io.reactivex.Completable

class LogoutUseCase(
    private val loginRepository: LoginRepository.Remote,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    /**
     * Ends the session on the server, then forgets the saved user.
     */
    fun build(): Completable =
        loginRepository.logout().andThen(Completable.fromAction { userCredentialsUseCase.clearUserCredentials() })
}
