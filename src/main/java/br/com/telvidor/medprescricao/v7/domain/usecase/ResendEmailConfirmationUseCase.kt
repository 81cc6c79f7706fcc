/*
 * Asks the authentication repository to resend the email confirmation for the given String
 * parameter, passing its CompleteResultWrapper back unchanged.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository

class ResendEmailConfirmationUseCase(
    private val authenticationRepository: AuthenticationRepository
) : BaseUseCase<CompleteResultWrapper<String, String?>, String>() {
    /**
     * The error side is a nullable String, so a failure may arrive without a message.
     */
    override suspend fun run(params: String): CompleteResultWrapper<String, String?> =
        authenticationRepository.resendEmailConfirmation(params)
}
