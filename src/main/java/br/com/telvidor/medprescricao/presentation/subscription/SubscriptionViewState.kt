/*
 * Sealed set of subscription screen states, so a `when` over them can cover every case without an
 * else branch.
 */
package br.com.telvidor.medprescricao.presentation.subscription

import android.database.Cursor

sealed class SubscriptionViewState {
    data class ExibirTituloCategoria constructor(val titulo: String?) : SubscriptionViewState()
    data class ListarConteudosPremiumFree constructor(val cursor: Cursor) : SubscriptionViewState()
    /**
     * With no arguments, the status is null and the subscription counts as new.
     */
    data class AssinaturaAtivada constructor(val statusAssinatura: Boolean? = null, val isNewSubscription: Boolean = true) : SubscriptionViewState()
    data class AssinarExternamente(val url: String) : SubscriptionViewState()
    /**
     * These are plain classes, not data classes, so equality is by identity and toString is
     * written by hand.
     */
    class VerificandoAssinatura : SubscriptionViewState() {
        override fun toString(): String {
            return "VerificandoAssinatura"
        }
    }
    class AtivandoAssinatura : SubscriptionViewState() {
        override fun toString(): String {
            return "AtivandoAssinatura"
        }
    }
    data class ThrowableError(val throwable: Throwable) : SubscriptionViewState()
}
