/*
 * Pairs a user's store identifier with a subscription token.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class IUGUSubscriptionInfoModel(
    val userStoreId: String, val subscriptionToken: String
)
