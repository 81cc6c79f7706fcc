/*
 * Describes one benefit by its identifier, a title and a subtitle.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class BenefitDomain(val id: BenefitId, val title: String, val subtitle: String)
