/*
 * Base class for data sources that turns failures into values. safeApiCall runs a Retrofit call,
 * hands the response to ApiResponseHandler.build, and maps any thrown exception to a StatusType.
 * safeCall wraps a non-HTTP call, keeping only the result or the exception message. Both are
 * inline with reified types so that build can see ERROR.
 */
package br.com.telvidor.medprescricao.v7.data.base

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response

open class BaseDataSourceImpl {
    inline fun <reified SUCCESS, reified ERROR> safeApiCall(
        executeApiAsync: () -> Response<SUCCESS>
    ): CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>> {
        return try {
            ApiResponseHandler.build(executeApiAsync.invoke())
        } catch (e: Exception) {
            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                error = BaseErrorData<ERROR>(
                    errorMessage = e.message
                ),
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

    @Suppress("UNCHECKED_CAST")
    inline fun <reified SUCCESS, reified ERROR> safeCall(
        executeAsync: () -> SUCCESS
    ): ResultWrapper<SUCCESS, BaseErrorData<ERROR>> {
        return try {
            // No statusType or headers are passed, so both keep the wrapper's defaults.
            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                success = executeAsync.invoke()
            )
        } catch (e: Exception) {
            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                error = BaseErrorData(
                    errorMessage = e.message
                )
            )
        } as ResultWrapper<SUCCESS, BaseErrorData<ERROR>>
    }
}
