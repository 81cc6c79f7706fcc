/*
 * Holds one benefit's identifier together with its title and subtitle text.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class BenefitModel(val id: BenefitId, val title: String, val subtitle: String)
