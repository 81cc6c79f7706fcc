package br.com.telvidor.medprescricao.keepConnected.domain

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.keepConnected.data.KeepConnectedRepository
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Single

class KeepConnectedManager(
    private val remoteRepository: KeepConnectedRepository.Remote,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    /**
     * Renews the saved user's session and saves the user the server answers with. Empty when no
     * user is saved.
     */
    fun keepConnected(): Single<Optional<User>> {
        val user = userCredentialsUseCase.getUserCredentials() ?: return Single.just(Optional(null))
        return remoteRepository.keepConnected(user)
            .flatMap { userCredentialsUseCase.saveUser(it).firstOrError() }
            .map { Optional(it) }
    }
}
