/*
 * Registers one shared GooglePlayBillingClient, built from the Android context that Koin was
 * started with.
 */
package br.com.telvidor.medprescricao.v7.platform.di

import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val billingModule = module {
    single { GooglePlayBillingClient(androidContext()) }
}
