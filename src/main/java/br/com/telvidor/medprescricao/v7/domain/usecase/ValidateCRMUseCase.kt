/*
 * Validates a CRM and state code through the profile repository. It chooses between two repository
 * calls by whether a user id is supplied, and returns the repository's CRMValidationStatus
 * unchanged.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class ValidateCRMUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<CRMValidationStatus, ValidateCRMUseCase.Params>() {

    override suspend fun run(params: Params): CRMValidationStatus {
        // A null userId, which is the Params default, selects the check that takes no user id.
        return if (params.userId == null)
            profileRepository.validateCRM(params.crm, params.stateCode)
        else
            profileRepository.validateCRMForExistingUser(params.crm, params.stateCode, params.userId)
    }

    data class Params(
        val crm: String,
        val stateCode: String,
        val userId: Int? = null
    )
}
