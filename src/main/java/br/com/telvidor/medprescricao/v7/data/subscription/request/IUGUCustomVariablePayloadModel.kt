/*
 * Name and value pair sent as one entry in the subscription's custom_variables list.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCustomVariablePayloadModel(
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("value") val value: String
)
