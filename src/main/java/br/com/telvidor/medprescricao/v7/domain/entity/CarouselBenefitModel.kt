/*
 * Describes one carousel item with a numeric id, an image URL and a typed click action.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class CarouselBenefitModel<T>(
    val id: Int,
    val imageURL: String,
    val clickAction: BenefitClickActionModel<T>
)
