/*
 * Common supertype that lets callers tell subscription kinds apart by type.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

interface SubscriptionModel {
    val type: SubscriptionType
}
