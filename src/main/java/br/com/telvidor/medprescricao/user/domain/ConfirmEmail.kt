package br.com.telvidor.medprescricao.user.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.EmailRestService
import io.reactivex.Completable

/**
 * Confirms the e-mail as the logged user's at the user server; a refused one fails with its
 * HttpException.
 */
class ConfirmEmail(
    private val emailRestService: EmailRestService,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    fun build(email: String): Completable =
        emailRestService.confirmEmail(userCredentialsUseCase.userCredentials.userId, mapOf("email" to email))
}
