/*
 * Returns all occupation areas when the parameter is null. Otherwise it returns the area for the
 * given Int as a single-element list.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class GetOccupationAreaUseCase(private val profileRepository: ProfileRepository) :
    BaseUseCase<List<AreaAtuacao>?, Int?>() {

    override suspend fun run(params: Int?): List<AreaAtuacao>? {
        return if (params == null) {
            profileRepository.getAllOccupationAreas()
        } else {
            // When no area matches, the result is null rather than an empty list.
            profileRepository.getOccupationArea(params)?.let { listOf(it) }
        }
    }
}
