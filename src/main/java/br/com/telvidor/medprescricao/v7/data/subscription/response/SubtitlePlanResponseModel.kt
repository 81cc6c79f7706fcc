/*
 * Two optional subtitle texts for a plan; a missing or null JSON key leaves that property null.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubtitlePlanResponseModel(@Expose @SerializedName("text1") val text1: String?,
                                     @Expose @SerializedName("text2") val text2: String?)
