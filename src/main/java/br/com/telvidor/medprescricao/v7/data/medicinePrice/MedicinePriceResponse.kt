package br.com.telvidor.medprescricao.v7.data.medicinePrice

import br.com.telvidor.medprescricao.v7.domain.entity.MedicinePriceDomain
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Class que representa o objeto Product retornado pela API de preços de medicamentos
 *
 * Mapeia para um objeto de domínio com apenas as informações que serão necessárias
 */
data class MedicinePriceResponse(
    @Expose @SerializedName("classification") val classification: String?,
    @Expose @SerializedName("factory") val factory: String?,
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("image") val image: String?,
    @Expose @SerializedName("localizedLowestPrice") val localizedLowestPrice: String,
    @Expose @SerializedName("lowestPrice") val lowestPrice: String,
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("offersCount") val offersCount: Int?,
    @Expose @SerializedName("substance") val substance: String?
) {
    /**
     * Only id and localizedLowestPrice reach the domain object. The nullable fields and the raw
     * lowestPrice are dropped, so a new domain field also needs this mapping extended.
     */
    fun mapToDomain() = MedicinePriceDomain(id = id, price = localizedLowestPrice)
}
