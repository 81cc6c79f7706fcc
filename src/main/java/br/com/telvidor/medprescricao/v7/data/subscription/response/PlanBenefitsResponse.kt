/*
 * Reads one plan benefit entry (icon, title, subtitle) from JSON and turns it into a
 * BenefitDomain. Its id is chosen from the icon's key rather than read from a stored id field.
 * toBenefitDomain drives the mapping and hands the key lookup to toBenefitId.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitDomain
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.InvalidPropertiesFormatException

data class PlanBenefitsResponse(
    @SerializedName("icon")
    @Expose
    val icon: PlansBenefitsIconResponse,

    @SerializedName("title")
    @Expose
    val title: String,

    @SerializedName("subtitle")
    @Expose
    val subtitle: String
) {
    /**
     * Reads icon.key from the nested icon object, while title and subtitle pass through unchanged.
     * Any exception from the key lookup propagates out of this call.
     */
    fun toBenefitDomain() =
        BenefitDomain(
            id = toBenefitId(icon.key),
            title = title,
            subtitle = subtitle
        )

    /**
     * Matching is exact and case-sensitive. For example, "atlas" gives ATLAS, while "Atlas" or any
     * unlisted key throws InvalidPropertiesFormatException naming that key.
     */
    private fun toBenefitId(iconKey: String): BenefitId =
        when (iconKey) {
            "medicines" -> BenefitId.MEDICINE
            "prescriptions" -> BenefitId.PRESCRIPTION
            "specialties" -> BenefitId.SPECIALITIES
            "calculators" -> BenefitId.CALCULATOR
            "atlas" -> BenefitId.ATLAS
            else -> throw InvalidPropertiesFormatException("Unable to recognize the benefit '$iconKey'")
        }
}
