/*
 * Subscription payment methods, each carrying a Portuguese display label in value.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class SubscriptionPaymentMethodModel(val value: String) {
    CREDIT_CARD("Cartão de crédito"),
    BANK_SLIP("Boleto"),
    UNKNOWN("Desconhecido")
}
