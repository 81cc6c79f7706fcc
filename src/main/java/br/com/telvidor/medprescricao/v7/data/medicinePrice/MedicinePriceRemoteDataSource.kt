/*
 * Calls the price search endpoint and wraps either the Retrofit response or a thrown exception in
 * a CompleteResultWrapper. Network exception types are mapped to a StatusType, so callers can tell
 * timeouts, unresolved hosts and refused connections apart.
 */
package br.com.telvidor.medprescricao.v7.data.medicinePrice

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
import kotlin.coroutines.cancellation.CancellationException

class MedicinePriceRemoteDataSource(private val api: MedicinePriceApi) : BaseDataSourceImpl() {

    /**
     * Any exception from the call other than cancellation is turned into an error wrapper instead of propagating; the
     * message may be null.
     */
    suspend fun getPrice(
        medicineName: String
    ): CompleteResultWrapper<List<MedicinePriceResponseModel>, BaseErrorData<Unit>> =
        try {
            val response = api.search(medicineName)
            ApiResponseHandler.build(response)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {

            val errorBaseModel = BaseErrorData<Unit>(errorMessage = exception.message)
            // The specific cases must come before IOException, because all four socket exceptions
            // listed are IOException subclasses and would otherwise be hidden. An
            // IllegalStateException, for example, falls through to DEFAULT_EXCEPTION.
            val statusType = when (exception) {
                is SocketTimeoutException -> StatusType.SOCKET_TIMEOUT_EXCEPTION

                is UnknownHostException -> StatusType.UNKNOWN_HOST_EXCEPTION

                is ConnectException -> StatusType.CONNECT_EXCEPTION

                is NoRouteToHostException -> StatusType.NO_ROUTE_TO_HOST_EXCEPTION

                is IOException -> StatusType.IO_EXCEPTION

                else -> StatusType.DEFAULT_EXCEPTION
            }

            CompleteResultWrapper(error = errorBaseModel, statusType = statusType)
        }
}
