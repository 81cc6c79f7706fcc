/*
 * Lists plan periods: MONTHLY and YEARLY, plus an UNDEFINED constant beside them.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PlanPeriodDomain {
    MONTHLY, YEARLY, UNDEFINED
}
