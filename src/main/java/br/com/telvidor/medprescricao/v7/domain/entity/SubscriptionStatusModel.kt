/*
 * Subscription states, APPROVED through REFUNDED, plus a separate UNDEFINED member.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class SubscriptionStatusModel {
    APPROVED,
    PENDING,
    SUSPENDED,
    CONTESTED,
    REFUNDED,
    UNDEFINED
}
