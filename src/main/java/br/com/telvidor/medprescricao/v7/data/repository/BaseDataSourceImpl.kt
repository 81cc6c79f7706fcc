/*
 * Turns calls into CompleteResultWrapper results so that callers get a value or a BaseErrorData
 * instead of an exception. safeApiCall sends the Retrofit Response through
 * ApiResponseHandler.build and maps thrown exceptions to a StatusType, while safeCall only wraps a
 * plain result or the exception message.
 */
package br.com.telvidor.medprescricao.v7.data.repository

import br.com.telvidor.medprescricao.v7.data.remote.ApiResponseHandler
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType

import retrofit2.Response

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class BaseDataSourceImpl {

    /**
     * Must be inline with reified ERROR because ApiResponseHandler.build reads ERROR's class and
     * builds a Gson TypeToken for it.
     */
    inline fun <SUCCESS : Any?, reified ERROR : Any?> safeApiCall(
        crossinline executeApiAsync: (() -> Response<SUCCESS>)
    ): CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR?>> {
        return try {
            ApiResponseHandler.build(executeApiAsync.invoke())
        } catch (e: Exception) {
            // All four network exceptions extend IOException, so they must be checked before the
            // IOException branch or each would map to IO_EXCEPTION.
            CompleteResultWrapper(
                error = BaseErrorData(errorMessage = e.message),
                statusType = when (e) {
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

    fun <SUCCESS : Any?, ERROR : Any?> safeCall(executeAsync: (() -> SUCCESS)): ResultWrapper<SUCCESS, BaseErrorData<ERROR?>> {
        return try {
            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR?>>(success = executeAsync.invoke())
        } catch (e: Exception) {
            // Unlike safeApiCall, no statusType or headers are passed.
            CompleteResultWrapper(error = BaseErrorData(errorMessage = e.message))
        }
    }

}
