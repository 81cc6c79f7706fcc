/*
 * Returns profile states: every state when the id is null, otherwise a one-element list with the
 * matching state. If no state matches, the result is null, not an empty list.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class GetStatesUseCase(
    private val profileRepository: ProfileRepository
) : BaseUseCase<List<Estado>?, Int?>() {

    override suspend fun run(params: Int?): List<Estado>? {
        return when (params) {
            null -> profileRepository.getStates()
            else -> profileRepository.getState(params)?.let { listOf(it) }
        }
    }
}
