/*
 * Maps an address to and from JSON with Gson, using the serialized name on each field. postalCode
 * and number are non-null, while the other five fields accept null. The @Expose marks only matter
 * when Gson is built to exclude fields that lack that annotation.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompleteAddressModel (
    @SerializedName("zipcode")
    @Expose
    var postalCode: String,
    @SerializedName("address")
    @Expose
    var address: String?,
    @SerializedName("district")
    @Expose
    var district: String?,
    @SerializedName("city")
    @Expose
    var city: String?,
    @SerializedName("uf")
    @Expose
    var uf: String?,
    @SerializedName("number")
    @Expose
    var number: String,
    @SerializedName("complement")
    @Expose
    var complement: String?
)
