/*
 * Contract for the remote login source: login yields the server's User, and logout either
 * completes or fails.
 */
package br.com.telvidor.medprescricao.login.basic.data

import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Completable
import io.reactivex.Single

interface LoginRepository {
    interface Remote{
        fun login(user: User): Single<User>
        fun logout(): Completable
    }
}
