/*
 * Wraps a billing library Purchase with a flag that defaults to false.
 */
package br.com.telvidor.medprescricao.subscription.data

import com.android.billingclient.api.Purchase

data class SubscriptionPurchase (
        val purchase: Purchase,
        val isUpdate: Boolean = false)
