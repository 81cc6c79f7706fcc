/*
 * Reports whether the home padlock icon is enabled, read synchronously from the content
 * repository.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class IsHomePadlockIconEnabledUseCase(
    private val contentRepository: ContentRepository
) {

    fun run(): Boolean {
        return contentRepository.isHomePadlockIconEnabled()
    }

}
