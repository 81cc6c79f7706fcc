/*
 * Describes one carousel entry by a numeric id, an image URL and an action string.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class CarouselBenefitDomain(val id: Int, val imageURL: String, val action: String)
