/*
 * Gson request body for a customer with tax id, email and name, where the cpf property is
 * serialized as "cpf_cnpj".
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUClientRequest (

    @SerializedName("cpf_cnpj")
    @Expose
    val cpf: String,

    @SerializedName("email")
    @Expose
    val email: String,

    @SerializedName("name")
    @Expose
    val name: String

)
