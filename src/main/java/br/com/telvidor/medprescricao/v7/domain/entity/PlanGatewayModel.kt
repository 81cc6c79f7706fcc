/*
 * Enumerates plan gateways, with UNDEFINED for any plan outside the named ones.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PlanGatewayModel {
    GOOGLE_PLAY,
    IOS,
    IUGU,
    TELVIDOR,
    UNDEFINED
}
