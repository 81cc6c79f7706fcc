/*
 * Defines the home screen's view contract by combining the e-mail validation view, the portal view
 * and the price-change dialog's click listener, and adds one callback that takes a Resource of
 * Int.
 */
package br.com.telvidor.medprescricao.presentation.home

import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.presentation.email.EmailValidationContract
import br.com.telvidor.medprescricao.presentation.portal.PortalView
import br.com.telvidor.medprescricao.presentation.subscription.SubscriptionPriceChangeDialogFragment

interface HomeView: EmailValidationContract.View, PortalView, SubscriptionPriceChangeDialogFragment.OnDialogClickListener {

    fun handleSubscriptionValidationResource(resource: Resource<Int>)

}
