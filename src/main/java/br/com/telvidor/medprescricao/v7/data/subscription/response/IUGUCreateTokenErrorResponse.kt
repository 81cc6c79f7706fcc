/*
 * Gson-mapped error body of token creation, wrapping a single Errors object under the errors key.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenErrorResponse(
    @Expose
    @SerializedName("errors")
    val errors: Errors
)
