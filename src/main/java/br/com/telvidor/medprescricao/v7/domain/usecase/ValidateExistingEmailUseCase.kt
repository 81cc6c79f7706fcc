/*
 * Forwards an email address to the profile repository's validateExistingEmail and returns the
 * EmailValidationStatus it produces, with no checks or transformation of the input in between.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class ValidateExistingEmailUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<EmailValidationStatus, String>() {

    override suspend fun run(email: String): EmailValidationStatus {
        return profileRepository.validateExistingEmail(email)
    }
}
