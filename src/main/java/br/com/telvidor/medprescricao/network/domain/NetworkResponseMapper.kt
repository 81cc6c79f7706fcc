package br.com.telvidor.medprescricao.network.domain

import br.com.telvidor.medprescricao.network.data.ApiResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import okhttp3.ResponseBody

/**
 * Turns the error body of a failed response into the server's ApiResponse, or into the app's
 * internal error when there is none to read.
 */
class NetworkResponseMapper {
    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    fun mapResponse(errorBody: ResponseBody?): Throwable? =
        try {
            gson.fromJson(errorBody?.string(), ApiResponse::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: ApiResponse(ApiResponse.Error.INTERNAL_APP_ERROR)
}
