/*
 * Supplies IuguCheckoutAnalyticsServices on each invoke by resolving it from the Koin instance
 * registry reached through the given component callbacks, using the stored name, scope and
 * parameters.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.content.ComponentCallbacks
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * Each invoke builds a new InstanceRequest from these values, so resolution is repeated on every
 * call, and a null scope is passed through unchanged.
 */
class IuguCheckoutAnalyticsServicesProvider(
	private val callbacks: ComponentCallbacks,
	private val name: String,
	private val scope: Scope?,
	private val parameters: ParameterDefinition
) : Function0<IuguCheckoutAnalyticsServices?> {
	// Resolves the analytics service straight from the Koin instance registry
	override fun invoke(): IuguCheckoutAnalyticsServices? = 
		callbacks.getKoin().instanceRegistry.resolve<IuguCheckoutAnalyticsServices>(
			InstanceRequest(name, IuguCheckoutAnalyticsServices::class, scope, parameters)
		)
}
