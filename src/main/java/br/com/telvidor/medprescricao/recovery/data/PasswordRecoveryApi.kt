/*
 * Wraps the email in a one-entry map used as the request body and returns the service's Single of
 * User unchanged.
 */
package br.com.telvidor.medprescricao.recovery.data

import br.com.telvidor.medprescricao.user.data.User

import io.reactivex.Single

class PasswordRecoveryApi(private val restService: PasswordRecoveryRestService) :
    PasswordRecoveryRepository.Remote {

    override fun recoverPassword(email: String): Single<User> {
        val body = hashMapOf("email" to email)
        return restService.resetPassword(body)
    }
}
