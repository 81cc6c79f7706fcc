/*
 * Pairs a name with a value that Gson writes under the keys "name" and "value", one entry of a
 * subscription's custom variables.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCustomVariableRequest(
        @SerializedName("name")
        @Expose
        val name: String,
        @SerializedName("value")
        @Expose
        val value: String
)
