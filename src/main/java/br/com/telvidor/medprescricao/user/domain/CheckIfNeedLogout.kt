package br.com.telvidor.medprescricao.user.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase

/**
 * Confirming another e-mail than the logged user's changes the login, so the user logs in again.
 */
class CheckIfNeedLogout(private val userCredentialsUseCase: UserCredentialsUseCase) {
    fun execute(email: String): Boolean = !email.trim().equals(userCredentialsUseCase.userCredentials?.email, ignoreCase = true)
}
