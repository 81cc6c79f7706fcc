/*
 * Identifies the user to update in a subscription request, by cpf and id.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUUserPayloadModel(
    @Expose @SerializedName(value = "cpf") val cpf: String,
    @Expose @SerializedName(value = "id") val id: String
)
