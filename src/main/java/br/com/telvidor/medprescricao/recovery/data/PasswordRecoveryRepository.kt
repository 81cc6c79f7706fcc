/*
 * Contract for the remote source that PasswordRecoveryManager calls to request a password reset by
 * email.
 */
package br.com.telvidor.medprescricao.recovery.data

import br.com.telvidor.medprescricao.user.data.User

import io.reactivex.Single

interface PasswordRecoveryRepository {
    interface Remote {
        fun recoverPassword(email: String): Single<User>
    }
}
