/*
 * Gson mapping of card details returned by IUGU, where snake_case keys such as holder_name map to
 * camelCase properties and the expiry month and year are integers.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCardDataResponseModel(
    @Expose
    @SerializedName("brand")
    val brand: String,
    @Expose
    @SerializedName("holder_name")
    val holderName: String,
    @Expose
    @SerializedName("display_number")
    val displayNumber: String,
    @Expose
    @SerializedName("month")
    val month: Int,
    @Expose
    @SerializedName("year")
    val year: Int
)
