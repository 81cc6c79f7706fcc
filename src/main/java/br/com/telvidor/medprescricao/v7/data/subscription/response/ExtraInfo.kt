/*
 * Gson-mapped card details inside a token success response; snake_case JSON keys such as
 * display_number map onto camelCase properties, and month and year are parsed as integers.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExtraInfo(
    @Expose
    @SerializedName("bin")
    val bin: String,
    @Expose
    @SerializedName("brand")
    val brand: String,
    @Expose
    @SerializedName("display_number")
    val displayNumber: String,
    @Expose
    @SerializedName("holder_name")
    val holderName: String,
    @Expose
    @SerializedName("month")
    val month: Int,
    @Expose
    @SerializedName("year")
    val year: Int
)
