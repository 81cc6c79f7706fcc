/*
 * Error state holding a connection-error flag and an optional message.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

data class PaywallViewError(
    val isConnectionError: Boolean,
    val message: String?
)
