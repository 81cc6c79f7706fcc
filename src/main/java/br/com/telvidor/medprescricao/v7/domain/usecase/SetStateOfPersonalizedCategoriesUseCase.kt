/*
 * Records whether personalized categories are showing by passing the flag straight to the content
 * repository, synchronously, returning nothing.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class SetStateOfPersonalizedCategoriesUseCase(
    private val contentRepository: ContentRepository
) {
    fun run(isShowing: Boolean) {
        contentRepository.setPersonalizedCategoriesState(isShowing)
    }
}
