package br.com.telvidor.medprescricao.login.basic.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.login.basic.data.LoginRepository
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Single

class LoginUseCase(
    private val loginRepository: LoginRepository.Remote,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    /**
     * Logs in and saves the user the server answers with as the credentials; a refused login
     * saves nothing.
     */
    fun build(user: User): Single<User> =
        loginRepository.login(user).flatMap { userCredentialsUseCase.saveUser(it).firstOrError() }
}
