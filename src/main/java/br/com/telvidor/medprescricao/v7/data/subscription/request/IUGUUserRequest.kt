/*
 * Names the user to update by CPF and id, both sent as strings.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUUserRequest(
        @SerializedName("cpf")
        @Expose
        val cpf: String,
        @SerializedName("id")
        @Expose
        val id: String)
