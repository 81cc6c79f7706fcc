/*
 * Wraps a zip-code error reply whose "codigo" JSON value is decoded as a nested ApiResponse stored
 * in error.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.network.data.ApiResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ZipCodeErrorResponseModel(
    @Expose @SerializedName("codigo") val error: ApiResponse
)
