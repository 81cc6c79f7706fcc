/*
 * Gson-mapped reply to a registration request, carrying a status code, a message and the new
 * user's numeric id, each possibly absent.
 */
package br.com.telvidor.medprescricao.v7.data.profile.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterResponseModel(
    @Expose
    @SerializedName("codigo")
    val code: String?,

    @Expose
    @SerializedName("mensagem")
    val message: String?,

    @Expose
    @SerializedName("id_usuario")
    val userId: Int?
)
