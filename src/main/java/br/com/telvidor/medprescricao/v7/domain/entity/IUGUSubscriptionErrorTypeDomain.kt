/*
 * Lists the subscription failure kinds: credit card problems or an unauthorized card transaction.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class IUGUSubscriptionErrorTypeDomain {
    CREDIT_CARD_METHOD,
    CREDIT_CARD_NUMBER,
    CREDIT_CARD_YEAR,
    CREDIT_CARD_UNDEFINED,
    SUBSCRIPTION_CREDIT_CARD_TRANSACTION_UNAUTHORIZED
}
