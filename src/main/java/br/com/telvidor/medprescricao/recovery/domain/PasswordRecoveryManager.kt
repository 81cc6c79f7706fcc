/*
 * Domain entry point for password recovery. It forwards the email straight to the remote
 * repository and adds no validation, caching or threading.
 */
package br.com.telvidor.medprescricao.recovery.domain

import br.com.telvidor.medprescricao.recovery.data.PasswordRecoveryRepository
import br.com.telvidor.medprescricao.user.data.User

import io.reactivex.Single

class PasswordRecoveryManager(private val remoteRepository: PasswordRecoveryRepository.Remote) {

    fun recoverPassword(email: String): Single<User> = remoteRepository.recoverPassword(email)
}
