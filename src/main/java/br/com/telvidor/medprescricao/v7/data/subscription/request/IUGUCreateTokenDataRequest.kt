/*
 * Gson body for the card fields nested under "data" in IUGUCreateTokenRequest. Every value, month
 * and year included, is a String written under a snake_case key such as "verification_value".
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenDataRequest (

    @SerializedName("number")
    @Expose
    val number: String,

    @SerializedName("verification_value")
    @Expose
    val verificationValue: String,

    @SerializedName("first_name")
    @Expose
    val firstName: String,

    @SerializedName("last_name")
    @Expose
    val lastName: String,

    @SerializedName("month")
    @Expose
    val month: String,

    @SerializedName("year")
    @Expose
    val year: String
)
