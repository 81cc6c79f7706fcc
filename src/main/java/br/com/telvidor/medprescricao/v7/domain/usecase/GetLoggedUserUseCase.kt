/*
 * Returns the logged-in user directly from the authentication repository, synchronously and
 * without a BaseUseCase wrapper.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository

class GetLoggedUserUseCase(private val authenticationRepository: AuthenticationRepository) {
    fun run(): ResultWrapper<User, Unit> = authenticationRepository.getLoggedUser()
}
