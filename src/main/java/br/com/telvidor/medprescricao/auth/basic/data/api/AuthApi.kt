/*
 * Implements the remote check with the REST service, always sending a fixed app code and passing
 * on only the HTTP response body.
 */
package br.com.telvidor.medprescricao.auth.basic.data.api

import br.com.telvidor.medprescricao.auth.basic.data.AuthRepository
import io.reactivex.Single

class AuthApi(private val authRestService: AuthRestService) : AuthRepository.Remote {
    override fun verify(email: String): Single<LoginVerifyResponse> {
        return authRestService.verify(email, "WHITEBOOK")
            .map { it.body() }
    }
}
