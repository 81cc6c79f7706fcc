/*
 * Pairs a BenefitActionType with a payload of caller-chosen type T.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class BenefitClickActionModel<T>(val actionType: BenefitActionType, val value: T)
