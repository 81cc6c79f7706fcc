/*
 * Holds the parsed reply of a token-creation call, with each Kotlin property bound by
 * @SerializedName to its JSON key, such as extra_info to extraInfo.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenSuccessResponseModel(
    @Expose
    @SerializedName("extra_info")
    val extraInfo: IUGUCreateTokenExtraInfoResponseModel,
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("method")
    val method: String,
    @Expose
    @SerializedName("test")
    val test: Boolean
)
