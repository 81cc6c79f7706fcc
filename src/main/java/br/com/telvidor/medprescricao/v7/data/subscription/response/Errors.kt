/*
 * Gson-mapped validation errors, grouped by field as lists of messages; a key missing from the
 * JSON leaves its list null.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Errors(
    @Expose
    @SerializedName("method")
    val method: List<String>? = null,
    @Expose
    @SerializedName("number")
    val number: List<String>? = null,
    @Expose
    @SerializedName("year")
    val year: List<String>? = null
)
