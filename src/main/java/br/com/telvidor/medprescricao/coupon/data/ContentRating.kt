/*
 * Holds a rating payload; Gson writes rate under the JSON key contentRating, and only rate carries
 * @Expose.
 */
package br.com.telvidor.medprescricao.coupon.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContentRating(
    @Expose
    @SerializedName("contentRating")
    val rate: Int,
    val reason: String,
    val comment: String
)
