/*
 * Parses one plan benefit from JSON and turns it into the domain BenefitModel. toBenefitDomain
 * reads the icon's key, maps it to a BenefitId through toBenefitId, and passes title and subtitle
 * through unchanged.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitId
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.InvalidPropertiesFormatException

data class PlanBenefitsResponseModel(
    @Expose
    @SerializedName("icon")
    val iconModel: PlansBenefitsIconResponseModel,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("subtitle")
    val subtitle: String
) {
    fun toBenefitDomain(): BenefitModel =
        BenefitModel(
            toBenefitId(iconModel.key),
            title,
            subtitle
        )

    /**
     * Matches the key exactly and case-sensitively: "atlas" gives BenefitId.ATLAS, while "Atlas"
     * or any unlisted key falls to else and throws InvalidPropertiesFormatException, so one
     * unknown benefit makes the whole toBenefitDomain call fail.
     */
    private fun toBenefitId(iconKey: String): BenefitId =
        when (iconKey) {
            "calculators" -> BenefitId.CALCULATOR
            "specialties" -> BenefitId.SPECIALITIES
            "atlas" -> BenefitId.ATLAS
            "prescriptions" -> BenefitId.PRESCRIPTION
            "medicines" -> BenefitId.MEDICINE
            else -> throw InvalidPropertiesFormatException("Unable to recognize the benefit '$iconKey'")
        }
}
