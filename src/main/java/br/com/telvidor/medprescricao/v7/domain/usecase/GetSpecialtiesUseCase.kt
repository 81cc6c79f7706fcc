/*
 * Returns profile specialties: all of them when the id is null, otherwise a one-element list with
 * the matching specialty. A lookup that finds nothing yields null rather than an empty list.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class GetSpecialtiesUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<List<Especialidade>?, Int?>() {

    override suspend fun run(params: Int?): List<Especialidade>? {
        return when (params) {
            null -> profileRepository.getSpecialties()
            else -> profileRepository.getSpecialty(params)?.let { listOf(it) }
        }
    }
}
