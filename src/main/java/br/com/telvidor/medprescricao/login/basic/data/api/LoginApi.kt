/*
 * Implements the remote login source over Retrofit. login turns the User into a PostLogin, posts
 * it to the login path and maps a successful body back to a User. Responses that are not
 * successful become an exception from NetworkResponseMapper, which is thrown inside map so
 * subscribers receive it as an error.
 */
package br.com.telvidor.medprescricao.login.basic.data.api

import br.com.telvidor.medprescricao.login.basic.data.LoginRepository
import br.com.telvidor.medprescricao.login.basic.data.SessionUrls
import br.com.telvidor.medprescricao.network.domain.NetworkResponseMapper
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Completable
import io.reactivex.Single

class LoginApi(
        private val restService: LoginRestService,
        private val apiModelMapper: ApiModelMapper,
        private val networkResponseMapper: NetworkResponseMapper
) : LoginRepository.Remote {

    override fun login(user: User): Single<User> {
        val login = apiModelMapper.toLoginPost(user)
        return restService.login(SessionUrls.LOGIN, login)
                .map({ response ->
                    if (response.isSuccessful) {
                        // A successful response must carry a body; a null body throws.
                        apiModelMapper.fromLoginResponse(response.body()!!)
                    } else {
                        throw networkResponseMapper.mapResponse(response.errorBody())!!
                    }
                })
    }

    override fun logout(): Completable {
        return restService.logout()
                .map({
                    if (!it.isSuccessful) {
                        throw networkResponseMapper.mapResponse(it.errorBody())!!
                    }
                }).ignoreElement()
    }
}
