package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

/**
 * The paywall's Google Play purchase events: the receipt is being activated, it was activated
 * (subscriptionStatus 1 when the subscription is active, 2 when not), or an error.
 */
sealed class SubscriptionViewState {
    object ActivatingSubscription : SubscriptionViewState()
    data class SubscriptionActivated(val subscriptionStatus: Int) : SubscriptionViewState()
    data class ThrowableError(val throwable: Throwable) : SubscriptionViewState()
}
