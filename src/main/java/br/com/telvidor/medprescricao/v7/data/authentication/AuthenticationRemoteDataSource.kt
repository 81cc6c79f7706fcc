/*
 * Asks the email REST service to resend a confirmation email and returns the outcome as a
 * CompleteResultWrapper. A response is turned into the wrapper by ApiResponseHandler.build. A
 * thrown exception becomes an error wrapper that carries the exception's message and a StatusType
 * chosen from the exception's class.
 */
package br.com.telvidor.medprescricao.v7.data.authentication

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.user.data.EmailRestService
import br.com.telvidor.medprescricao.v7.data.base.ApiResponseHandler
import br.com.telvidor.medprescricao.v7.data.base.BaseDataSourceImpl
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class AuthenticationRemoteDataSource(
    private val emailApi: EmailRestService,
) : BaseDataSourceImpl() {
    suspend fun resendEmailConfirmation(email: String): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> = try {
        val response = emailApi.resendEmail(email)
        ApiResponseHandler.build(response)
    } catch (e: Exception) {
        // Branch order matters here, because the four network exceptions are all IOException
        // subclasses and an earlier IOException check would catch them all. For example, a
        // SocketTimeoutException maps to SOCKET_TIMEOUT_EXCEPTION, a plain IOException maps to
        // IO_EXCEPTION, and anything else maps to DEFAULT_EXCEPTION.
        CompleteResultWrapper(
            error = BaseErrorData(errorMessage = e.message),
            statusType =
                when (e) {
                    is SocketTimeoutException -> StatusType.SOCKET_TIMEOUT_EXCEPTION
                    is UnknownHostException -> StatusType.UNKNOWN_HOST_EXCEPTION
                    is ConnectException -> StatusType.CONNECT_EXCEPTION
                    is NoRouteToHostException -> StatusType.NO_ROUTE_TO_HOST_EXCEPTION
                    is IOException -> StatusType.IO_EXCEPTION
                    else -> StatusType.DEFAULT_EXCEPTION
                }
        )
    }
}
