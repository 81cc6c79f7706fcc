/*
 * Registers a user by handing the UserModel to the profile repository from a suspend run, yielding
 * an Int on success or a nullable String as error.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class RegisterUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<ResultWrapper<Int, String?>, UserModel>() {

    /**
     * No validation happens here; the repository's result is returned unchanged.
     */
    override suspend fun run(params: UserModel): ResultWrapper<Int, String?> =
        profileRepository.register(params)
}
