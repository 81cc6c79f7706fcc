/*
 * Maps a carousel benefit response to its domain model by choosing a single click action from the
 * optional content and URL targets.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.BenefitActionType
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitClickActionModel
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel

data class CarouselBenefitResponseModel(
    val id: Int,
    val imageURL: String,
    val action: String,
    val clickURL: CarouselBenefitClickUrlResponseModel?,
    val clickContentID: CarouselBenefitClickContentResponseModel?
) {
    // Content click takes precedence over URL click; otherwise the benefit opens the paywall
    fun toDomain(): CarouselBenefitModel<*> {
        val actionType: BenefitClickActionModel<*>
        return when {
            // A null target and enabled=false both fail this check. For example, clickContentID
            // {enabled=false} with clickURL {enabled=true} falls through to the URL branch.
            this.clickContentID?.enabled == true -> {
                actionType =
                    BenefitClickActionModel(BenefitActionType.CONTENT, this.clickContentID.value)
                CarouselBenefitModel(this.id, this.imageURL, actionType)
            }
            this.clickURL?.enabled == true -> {
                // clickURL smart-casts to non-null here because the enabled check above has
                // already shown that it is present.
                actionType = BenefitClickActionModel(BenefitActionType.URL, this.clickURL.value)
                CarouselBenefitModel(this.id, this.imageURL, actionType)
            }
            else -> {
                // The paywall action carries no value, so its payload is null.
                actionType = BenefitClickActionModel(BenefitActionType.PAYWALL, null)
                CarouselBenefitModel(this.id, this.imageURL, actionType)
            }
        }
    }
}
