/*
 * Gson model of a backend status or error body that extends Throwable, so it can be passed along
 * Rx error channels.
 */
package br.com.telvidor.medprescricao.network.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiResponse(
    @SerializedName("codigo")
    @Expose
    var code: String?,
    @SerializedName("mensagem")
    @Expose
    override var message: String?,
    @SerializedName("multiple_logins")
    @Expose
    var multipleLogins: Boolean = false,
    @SerializedName("error")
    @Expose
    var newError: NewApiResponseError? = null
) : Throwable() {

    /**
     * Builds a response from a local Error, turning its numeric code into a string, so 2004
     * becomes "2004".
     */
    constructor(error: Error) : this(error.code.toString(), error.message, false, null) {
    }

    enum class Error(val code: Int, val message: String) {
        INTERNAL_APP_ERROR(2004, "Não foi possível realizar essa operação. Se o problema persistir, entre em contato com o suporte.")
    }
}
