/*
 * Wraps five profile calls on profileApi (registration and the CPF, CRM and email checks) so each
 * returns a CompleteResultWrapper instead of an HTTP response or a thrown exception. Every method
 * takes the same path: it awaits the API call and copies its headers with getHeadersHashMap. It
 * then branches on isSuccessful into a success wrapper, a null-body wrapper, or an error wrapper
 * holding the ApiResponse that Gson parses from the error body. Any exception raised along the
 * way, including parse failures, becomes an error wrapper whose StatusType names the kind of
 * exception. The class holds no state besides the injected profileApi, so calls are independent
 * and may run in any order.
 */
package br.com.telvidor.medprescricao.v7.data.profile

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.v7.data.base.BaseDataSourceImpl
import br.com.telvidor.medprescricao.v7.data.profile.request.CRMValidationPayloadModel
import br.com.telvidor.medprescricao.v7.data.profile.request.RegisterPayloadModel
import br.com.telvidor.medprescricao.v7.data.profile.response.RegisterResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Headers
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * profileApi is the only collaborator, and each method below calls exactly one of its functions
 * once.
 */
class ProfileRemoteDataSource constructor(private val profileApi: ProfileApi) :
        BaseDataSourceImpl() {

    /**
     * The success value is a RegisterResponseModel, while errors carry an ApiResponse. For
     * example, a 2xx reply with a JSON body yields success set to the parsed model and statusType
     * set to getByCode of that 2xx code.
     */
    suspend fun register(body: RegisterPayloadModel): CompleteResultWrapper<RegisterResponseModel, BaseErrorData<ApiResponse>> {
        return try {
            // Suspends until the call completes; network failures surface as exceptions that the
            // catch below turns into a wrapper.
            val response = profileApi.register(body)
            // Headers are collected before branching so that the success, null-body and error
            // wrappers all carry them.
            val headers = getHeadersHashMap(response.headers())
            if (response.isSuccessful) {
                // body() can be null on a successful reply, for example a 204 with no content; the
                // elvis then yields NULL_BODY_EXCEPTION instead of a status derived from the HTTP
                // code.
                response.body()?.let {
                    CompleteResultWrapper(
                            success = it,
                            headers = headers,
                            statusType = StatusType.getByCode(response.code())
                    )
                } ?: CompleteResultWrapper(headers = headers, statusType = StatusType.NULL_BODY_EXCEPTION)
            } else {
                // The TypeToken captures the Type of ApiResponse for Gson; a new token and a new
                // Gson instance are built on every error reply.
                val type  = object : TypeToken<ApiResponse>() {}.type

                val errorResponse: ApiResponse? = if (ApiResponse::class != Unit::class) {
                    // string() consumes the error body stream, so it can be read only once; a
                    // missing body or an empty string both leave errorResponse null rather than
                    // passing empty input to Gson.
                    response.errorBody()?.string()?.let {
                        if (it.isNotEmpty()) {
                            // Malformed JSON makes Gson throw JsonSyntaxException, which is not an
                            // IOException, so it falls into the catch below as DEFAULT_EXCEPTION
                            // and the HTTP status and headers are not reported.
                            Gson().fromJson<ApiResponse>(it, type)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }

                // The parsed body, which may be null, is kept together with the HTTP reason
                // phrase, so a caller has some text even when the server sent no JSON; a 404 with
                // an empty body gives errorResponse null and statusType getByCode(404).
                CompleteResultWrapper(error = BaseErrorData(errorResponse, response.message()),
                        headers = headers,
                        statusType = StatusType.getByCode(response.code()))

            }
        } catch (e: Exception) {
           // No headers are passed here because no response exists. The branch order matters:
           // SocketTimeoutException, UnknownHostException, ConnectException and
           // NoRouteToHostException are all IOException subclasses, so moving the IOException case
           // above them would make them unreachable.
           return CompleteResultWrapper(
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


    /**
     * Same flow as register, but the success value is an ApiResponse, so success and error share
     * one type; the cpf string is forwarded unchanged, with no formatting or validation here.
     */
    suspend fun validateExistingCPF(cpf: String): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {

        return try {
            val response = profileApi.validateExistingCPF(cpf)
            val headers = getHeadersHashMap(response.headers())
            if (response.isSuccessful) {
                response.body()?.let {
                    CompleteResultWrapper(
                            success = it,
                            headers = headers,
                            statusType = StatusType.getByCode(response.code())
                    )
                } ?: CompleteResultWrapper(headers = headers, statusType = StatusType.NULL_BODY_EXCEPTION)
            } else {
                val type  = object : TypeToken<ApiResponse>() {}.type

                val errorResponse: ApiResponse? = if (ApiResponse::class != Unit::class) {
                    // As in register, a missing or empty error body leaves errorResponse null, and
                    // only the reason phrase then describes the failure.
                    response.errorBody()?.string()?.let {
                        if (it.isNotEmpty()) {
                            Gson().fromJson<ApiResponse>(it, type)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }

                CompleteResultWrapper(error = BaseErrorData(errorResponse, response.message()),
                        headers = headers,
                        statusType = StatusType.getByCode(response.code()))

            }
        } catch (e: Exception) {
            // The exception mapping is identical in all five methods; changing one branch without
            // the others would give callers different StatusType values for the same failure.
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

    /**
     * The payload object goes straight to profileApi.validateCRM; nothing in it is read or built
     * here.
     */
    suspend fun validateCRM(crmValidationPayloadModel: CRMValidationPayloadModel): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {

        return try {
            val response = profileApi.validateCRM(crmValidationPayloadModel)
            val headers = getHeadersHashMap(response.headers())
            if (response.isSuccessful) {
                response.body()?.let {
                    CompleteResultWrapper(
                            success = it,
                            headers = headers,
                            statusType = StatusType.getByCode(response.code())
                    )
                } ?: CompleteResultWrapper(headers = headers, statusType = StatusType.NULL_BODY_EXCEPTION)
            } else {
                val type  = object : TypeToken<ApiResponse>() {}.type

                val errorResponse: ApiResponse? = if (ApiResponse::class != Unit::class) {
                    response.errorBody()?.string()?.let {
                        if (it.isNotEmpty()) {
                            Gson().fromJson<ApiResponse>(it, type)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }

                CompleteResultWrapper(error = BaseErrorData(errorResponse, response.message()),
                        headers = headers,
                        statusType = StatusType.getByCode(response.code()))

            }
        } catch (e: Exception) {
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

    /**
     * Differs from validateCRM only in forwarding userId with the payload; userId is not checked
     * here, so zero or negative ids reach the API as given.
     */
    suspend fun validateCRMForExistingUser(userId: Int, crmValidationPayloadModel: CRMValidationPayloadModel): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {

        return try {
            // The id and payload are passed in this order to the API call; no response is touched
            // until it returns.
            val response = profileApi.validateCRMForExistingUser(userId, crmValidationPayloadModel)
            val headers = getHeadersHashMap(response.headers())
            if (response.isSuccessful) {
                response.body()?.let {
                    CompleteResultWrapper(
                            success = it,
                            headers = headers,
                            statusType = StatusType.getByCode(response.code())
                    )
                } ?: CompleteResultWrapper(headers = headers, statusType = StatusType.NULL_BODY_EXCEPTION)
            } else {
                val type  = object : TypeToken<ApiResponse>() {}.type

                val errorResponse: ApiResponse? = if (ApiResponse::class != Unit::class) {
                    response.errorBody()?.string()?.let {
                        if (it.isNotEmpty()) {
                            Gson().fromJson<ApiResponse>(it, type)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }

                // The reason phrase comes from the HTTP status line and can be empty, for example
                // over HTTP/2, so callers relying on errorMessage should allow for a blank value.
                CompleteResultWrapper(error = BaseErrorData(errorResponse, response.message()),
                        headers = headers,
                        statusType = StatusType.getByCode(response.code()))

            }
        } catch (e: Exception) {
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

    suspend fun validateExistingEmail(email: String): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {

        return try {
            // Same success, null-body, error and exception branches as the methods above apply to
            // this call.
            val response = profileApi.validateExistingEmail(email)
            val headers = getHeadersHashMap(response.headers())
            if (response.isSuccessful) {
                response.body()?.let {
                    CompleteResultWrapper(
                            success = it,
                            headers = headers,
                            statusType = StatusType.getByCode(response.code())
                    )
                } ?: CompleteResultWrapper(headers = headers, statusType = StatusType.NULL_BODY_EXCEPTION)
            } else {
                val type  = object : TypeToken<ApiResponse>() {}.type

                val errorResponse: ApiResponse? = if (ApiResponse::class != Unit::class) {
                    response.errorBody()?.string()?.let {
                        if (it.isNotEmpty()) {
                            Gson().fromJson<ApiResponse>(it, type)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }

                CompleteResultWrapper(error = BaseErrorData(errorResponse, response.message()),
                        headers = headers,
                        statusType = StatusType.getByCode(response.code()))

            }
        } catch (e: Exception) {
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

    // Copies the response headers into a name -> value map
    private fun getHeadersHashMap(headers: Headers): HashMap<String, String> {
        // A fresh map is built on each call, so no two wrappers share header state.
        val headersMap = HashMap<String, String>()
        // names() yields each header name once, even when the reply repeats that header.
        for (name in headers.names()) {
            // headers[name] returns the last value for that name, so repeated headers collapse:
            // two Set-Cookie lines "a=1" and "b=2" leave only "b=2" in the map.
            headers[name]?.let { headersMap[name] = it }
        }
        // The map is handed to the wrapper as is; with an empty header list it is simply empty,
        // never null.
        return headersMap
    }

}
