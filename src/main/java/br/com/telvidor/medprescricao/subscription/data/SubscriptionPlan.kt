/*
 * A plan's code, title and price; introductoryPrice defaults to an empty string.
 */
package br.com.telvidor.medprescricao.subscription.data

data class SubscriptionPlan(
        val code: String,
        val title: String,
        val price: String,
        val introductoryPrice: String? = "")
