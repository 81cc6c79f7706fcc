/*
 * Passes a CPF string straight to the profile repository's validateExistingCPF and returns its
 * ResultWrapper of String success and String error unchanged, so callers inspect success or error
 * themselves.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class ValidateExistingCPFUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<ResultWrapper<String, String>, String>() {

    override suspend fun run(cpf: String): ResultWrapper<String, String> {
        return profileRepository.validateExistingCPF(cpf)
    }
}
