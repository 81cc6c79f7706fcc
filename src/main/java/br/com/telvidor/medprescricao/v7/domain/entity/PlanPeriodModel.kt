/*
 * Names a plan's period, with UNDEFINED for anything neither monthly nor yearly.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PlanPeriodModel {
    MONTHLY,
    YEARLY,
    UNDEFINED
}
