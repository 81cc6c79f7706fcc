/*
 * Names the four kinds of row a paywall item can take.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

enum class PaywallLayoutId {
    FEATURED_PLAN,
    SECONDARY_PLAN,
    DIVIDER,
    BENEFITS
}
