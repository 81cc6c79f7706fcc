/*
 * Implements the remote keep-connected call: ApiModelMapper turns the user into a post body, and
 * the HTTP reply is mapped back to a User.
 */
package br.com.telvidor.medprescricao.keepConnected.data.api

import br.com.telvidor.medprescricao.keepConnected.data.KeepConnectedRepository
import br.com.telvidor.medprescricao.network.domain.NetworkResponseMapper
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Single

class KeepConnectedApi(private val restService: KeepConnectedRestService,
                       private val apiModelMapper: ApiModelMapper,
                       private val networkResponseMapper: NetworkResponseMapper) : KeepConnectedRepository.Remote {
    override fun keepConnected(user: User): Single<User> {
        val body = apiModelMapper.toPostBody(user)
        // NetworkResponseMapper turns a failed status into an exception that is thrown inside map,
        // so the Single ends with onError.
        return restService.keepConnected(body)
                .map { response ->
                    if (response.isSuccessful) {
                        apiModelMapper.fromResponse(response.body()!!)
                    } else throw networkResponseMapper.mapResponse(response.errorBody())!!
                }
    }
}
