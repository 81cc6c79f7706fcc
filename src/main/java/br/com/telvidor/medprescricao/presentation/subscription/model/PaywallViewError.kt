/*
 * A paywall error with a connection-failure flag and a message that may be null.
 */
package br.com.telvidor.medprescricao.presentation.subscription.model

data class PaywallViewError(
    val isConnectionError: Boolean,
    val message: String?
)
