package br.com.telvidor.medprescricao.network.domain

import br.com.telvidor.medprescricao.network.data.ApiResponse
import retrofit2.HttpException

/**
 * The message of a refused call: the server's, read from its error body, else the app's internal
 * error.
 */
object ApiErrorConverter {
    class ApiError(val message: String)

    fun convert(exception: HttpException) = ApiError(
        NetworkResponseMapper().mapResponse(exception.response()?.errorBody())?.message ?: ApiResponse.Error.INTERNAL_APP_ERROR.message
    )
}
