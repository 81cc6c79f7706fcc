/*
 * Gson-mapped success body of token creation, holding the token id, its method, a test flag and
 * the card details read from extra_info.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenSuccessResponse(
    @Expose
    @SerializedName("extra_info")
    val extraInfo: ExtraInfo,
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
