package br.com.telvidor.medprescricao.user.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.EmailRestService
import io.reactivex.Single

/**
 * Whether the logged user still has to confirm the e-mail, as the user server tells.
 */
class CheckIfNeedValidation(
    private val emailRestService: EmailRestService,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    fun build(): Single<Boolean> =
        emailRestService.checkEmailConfirmed(userCredentialsUseCase.userCredentials.userId).map { it.code() == 404 }
}
