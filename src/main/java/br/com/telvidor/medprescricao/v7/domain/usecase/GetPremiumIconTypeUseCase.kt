/*
 * Returns the premium icon type from the content repository, with no extra logic.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.entity.PremiumIconTypeDomain
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetPremiumIconTypeUseCase(private val contentRepository: ContentRepository) {
    fun run(): PremiumIconTypeDomain {
        return contentRepository.getPremiumIconType()
    }
}
