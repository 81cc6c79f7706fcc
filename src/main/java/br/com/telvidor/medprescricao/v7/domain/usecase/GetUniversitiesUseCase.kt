/*
 * Returns profile universities: all of them for a null id, or a one-element list with the matching
 * university. A missing match gives null instead of an empty list.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.Universidade
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class GetUniversitiesUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<List<Universidade>?, Int?>() {

    override suspend fun run(params: Int?): List<Universidade>? {
        return when (params) {
            null -> profileRepository.getUniversities()
            else -> profileRepository.getUniversity(params)?.let { listOf(it) }
        }
    }
}
