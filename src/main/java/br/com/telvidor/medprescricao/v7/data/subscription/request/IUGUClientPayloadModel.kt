package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The IUGU client. The card flow sends only cpf, email and name; the bank-slip flow also sends
 * the address.
 */
data class IUGUClientPayloadModel(
    @Expose @SerializedName("cpf_cnpj") val cpf: String,
    @Expose @SerializedName("email") val email: String,
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("street") val street: String? = null,
    @Expose @SerializedName("neighborhood") val neighborhood: String? = null,
    @Expose @SerializedName("city") val city: String? = null,
    @Expose @SerializedName("state") val state: String? = null,
    @Expose @SerializedName("district") val district: String? = null,
    @Expose @SerializedName("complement") val complement: String? = null,
    @Expose @SerializedName("number") val number: String? = null,
    @Expose @SerializedName("zip_code") val zipCode: String? = null
)
