/*
 * Gson model holding two subtitle text parts. Both are typed as nullable, so either may be missing
 * or null in the JSON.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubtitlePlanResponse(
    @Expose
    @SerializedName("text1")
    val text1: String?,
    @Expose
    @SerializedName("text2")
    val text2: String?,
)
