/*
 * Contract for the remote keep-connected call, which takes a User and emits one User.
 */
package br.com.telvidor.medprescricao.keepConnected.data

import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Single

interface KeepConnectedRepository {
    interface Remote {
        fun keepConnected(user: User): Single<User>
    }
}
