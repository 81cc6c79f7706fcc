/*
 * Checks the user's email remotely before logging in: an unauthorized reply fails the stream with
 * DeviceLimitException, otherwise the login use case runs and its user is emitted.
 */
package br.com.telvidor.medprescricao.auth.basic.domain

import br.com.telvidor.medprescricao.auth.basic.data.AuthRepository
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Single

class LoginVerifyUseCase(
    private val loginUseCase: LoginUseCase,
    private val authRepository: AuthRepository.Remote
) {
    fun build(user: User): Single<User> = authRepository.verify(user.email)
        .flatMap {
            if (!it.authorized) throw DeviceLimitException()
            loginUseCase.build(user)
        }
}
