/*
 * Carries a CRM number and its state code as the JSON fields "crm" and "uf" for a validation
 * request body.
 */
package br.com.telvidor.medprescricao.v7.data.profile.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CRMValidationPayloadModel(
    @Expose(deserialize = false)
    @SerializedName("crm")
    val crm: String,
    @Expose(deserialize = false)
    @SerializedName("uf")
    val state: String
)
