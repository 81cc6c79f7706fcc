/*
 * Fixed set of four layout kinds that each paywall item carries.
 */
package br.com.telvidor.medprescricao.presentation.subscription.model

enum class PaywallLayoutId {
    FEATURED_PLAN,
    SECONDARY_PLAN,
    DIVIDER,
    BENEFITS
}
