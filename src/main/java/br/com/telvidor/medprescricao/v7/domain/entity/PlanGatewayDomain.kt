/*
 * Lists the two gateway constants, GOOGLE_PLAY and IUGU, that a plan can use.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PlanGatewayDomain {
    GOOGLE_PLAY, IUGU
}
