/*
 * Gson model of the nested object that ApiResponse holds in its error field; each field is
 * nullable and stays null when its key is absent.
 */
package br.com.telvidor.medprescricao.network.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewApiResponseError(
    @SerializedName("code")
    @Expose
    var code: String?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("LR")
    @Expose
    var LR: String?,
    @SerializedName("data")
    @Expose
    var data: String?
)
