/*
 * Reports whether the user accepted receiving notifications, read synchronously from the profile
 * repository.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class IsReceiveNotificationAcceptedUseCase(
    private val profileRepository: ProfileRepository
) {

    fun run(): Boolean = profileRepository.isReceiveNotificationAccepted()

}
