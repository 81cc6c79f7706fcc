/*
 * Sends a user's ratings through the API and turns each outcome into a CompleteResultWrapper
 * instead of throwing. Any returned HTTP response goes to ApiResponseHandler.build. An exception
 * thrown by the call or by that handler becomes an error wrapper whose status type reflects the
 * exception class.
 */
package br.com.telvidor.medprescricao.v7.data.rating.remote

import br.com.telvidor.medprescricao.network.data.ApiResponse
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

class ContentRatingRemoteDataSource(private val contentRatingApi: ContentRatingApi) : BaseDataSourceImpl() {

    suspend fun postContentRating(userId: Int, contentRatingList: ContentRatingListPayloadModel): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {
        return try {
            val result = contentRatingApi.postContentRating(userId.toString(), contentRatingList)
            ApiResponseHandler.build(result)
        } catch (e: Exception) {
            val errorData = BaseErrorData<ApiResponse>(errorMessage = e.message)
            // Narrower IOException subclasses are checked before IOException itself. A
            // ConnectException, for example, is also an IOException, so moving that branch up
            // would hide the specific status types.
            val statusType = when (e) {
                is SocketTimeoutException -> StatusType.SOCKET_TIMEOUT_EXCEPTION
                is UnknownHostException -> StatusType.UNKNOWN_HOST_EXCEPTION
                is ConnectException -> StatusType.CONNECT_EXCEPTION
                is NoRouteToHostException -> StatusType.NO_ROUTE_TO_HOST_EXCEPTION
                is IOException -> StatusType.IO_EXCEPTION
                else -> StatusType.DEFAULT_EXCEPTION
            }
            CompleteResultWrapper(error = errorData, statusType = statusType)
        }
    }
}
