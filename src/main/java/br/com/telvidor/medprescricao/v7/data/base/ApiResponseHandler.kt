/*
 * Converts a Retrofit response into a CompleteResultWrapper. A successful response carries its
 * body and the status derived from the HTTP code, or NULL_BODY_EXCEPTION when the body is null. A
 * failed response carries a BaseErrorData holding the error body, parsed by Gson into the reified
 * ERROR type, plus the HTTP message. Response headers are copied into a map in every case.
 */
package br.com.telvidor.medprescricao.v7.data.base

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Response

object ApiResponseHandler {

    inline fun <reified SUCCESS, reified ERROR> build(
        response: Response<SUCCESS>
    ): CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>> {

        val headers = response.headers()
        // Builds a new map on each call. A header with no value becomes an empty string. A header
        // name that repeats keeps only the single value OkHttp returns for that name.
        val getHeadersHashMap = {
            hashMapOf<String, String>().also {
                headers.names().forEach { headerKey ->
                    it[headerKey] = headers[headerKey] ?: ""
                }
            }
        }

        return if (response.isSuccessful) {
            response.body()?.let {
                CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                    success = it,
                    headers = getHeadersHashMap(),
                    statusType = StatusType.getByCode(response.code())
                )
            } ?: run {
                CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                    headers = getHeadersHashMap(),
                    statusType = StatusType.NULL_BODY_EXCEPTION
                )
            }
        } else {

            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR>>(
                error = BaseErrorData<ERROR>(
                    // A Unit error type means no error body is parsed
                    errorBody = if (ERROR::class == Unit::class) {
                        null
                    } else {
                        // Calling string() consumes the error stream, so the body can be read only
                        // once.
                        val errorBody = response.errorBody()?.string()
                        // A null or empty body skips Gson and leaves errorBody null.
                        if (!errorBody.isNullOrEmpty()) {
                            Gson().fromJsonGeneric<ERROR>(errorBody)
                        } else {
                            null
                        }
                    },
                    errorMessage = response.message()
                ),
                headers = getHeadersHashMap(),
                statusType = StatusType.getByCode(response.code())
            )
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as List<Foo>, so Gson
     * builds that type and not a raw map. This requires T to be reified.
     */
    inline fun <reified T> Gson.fromJsonGeneric(
        json: String
    ): T = fromJson(json, object : TypeToken<T>() {}.type)
}
