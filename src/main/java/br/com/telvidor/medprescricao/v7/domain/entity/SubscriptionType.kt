/*
 * Names two subscription kinds, FAKE and NORMAL, carrying no extra data.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class SubscriptionType {
    FAKE,
    NORMAL
}
