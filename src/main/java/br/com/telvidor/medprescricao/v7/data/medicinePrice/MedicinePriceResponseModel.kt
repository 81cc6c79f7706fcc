/*
 * Holds one search result as Gson deserializes it. @SerializedName pins each JSON key, and @Expose
 * keeps each field included when Gson only serializes exposed fields.
 */
package br.com.telvidor.medprescricao.v7.data.medicinePrice

import br.com.telvidor.medprescricao.v7.domain.entity.MedicinePriceDomain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MedicinePriceResponseModel(
    @Expose
    @SerializedName("classification")
    val classification: String?,
    @Expose
    @SerializedName("factory")
    val factory: String?,
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("image")
    val image: String?,
    @Expose
    @SerializedName("localizedLowestPrice")
    val localizedLowestPrice: String,
    @Expose
    @SerializedName("lowestPrice")
    val lowestPrice: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("offersCount")
    val offersCount: Int?,
    @Expose
    @SerializedName("substance")
    val substance: String?
) {
    /**
     * Only id and localizedLowestPrice reach the domain; lowestPrice, name and the other fields
     * are dropped. Gson can leave the non-null properties null when keys are missing.
     */
    fun mapToDomain() =
        MedicinePriceDomain(
            id = this.id,
            price = this.localizedLowestPrice
        )
}
