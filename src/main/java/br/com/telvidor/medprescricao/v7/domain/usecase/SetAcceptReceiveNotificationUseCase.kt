/*
 * Stores the user's notification acceptance by passing the flag straight to the profile
 * repository, synchronously.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class SetAcceptReceiveNotificationUseCase(
    private val profileRepository: ProfileRepository
) {
    fun run(accept: Boolean) {
        profileRepository.setAcceptReceiveNotification(accept)
    }
}
