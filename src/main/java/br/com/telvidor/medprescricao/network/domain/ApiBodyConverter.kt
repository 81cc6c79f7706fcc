/*
 * Parses a raw OkHttp response body into a LoginVerifyResponse, using the converter that a
 * Retrofit instance provides for that type.
 */
package br.com.telvidor.medprescricao.network.domain

import br.com.telvidor.medprescricao.auth.basic.data.api.LoginVerifyResponse

import okhttp3.Response
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

object ApiBodyConverter {

    private lateinit var converter: Converter<ResponseBody, LoginVerifyResponse>

    fun create(retrofit: Retrofit) {
        converter = retrofit.responseBodyConverter(LoginVerifyResponse::class.java, emptyArray())
    }

    /**
     * create must run first, because reading the lateinit converter before it is set throws.
     */
    fun convert(response: Response): LoginVerifyResponse? {
        return converter.convert(response.body())
    }
}
