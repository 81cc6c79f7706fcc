/*
 * Declares the remote source that checks an email's login status and returns one response
 * asynchronously.
 */
package br.com.telvidor.medprescricao.auth.basic.data

import br.com.telvidor.medprescricao.auth.basic.data.api.LoginVerifyResponse
import io.reactivex.Single

interface AuthRepository {
    interface Remote {
        fun verify(email: String): Single<LoginVerifyResponse>
    }
}
