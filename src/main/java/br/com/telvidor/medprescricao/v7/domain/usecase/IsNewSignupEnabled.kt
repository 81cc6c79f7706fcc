/*
 * Exposes the profile repository's new-signup flag through one non-suspending call.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class IsNewSignupEnabled(private val profileRepository: ProfileRepository) {

    fun run() = profileRepository.isNewSignupEnabled()

}
