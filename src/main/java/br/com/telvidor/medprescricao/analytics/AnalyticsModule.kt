package br.com.telvidor.medprescricao.analytics

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelWrapper

import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * The analytics services that screens and view models inject. Each interface is bound to its
 * iterator, which hands every event to the SDK services in the build that implement it.
 */
val analyticsModule = module {
    single { FirebaseAnalytics.getInstance(androidContext()) }
    single { MixpanelAPI.getInstance(androidContext(), androidContext().getString(R.string.MIXPANEL_TOKEN)) }
    single { MixpanelWrapper(get()) }
    single { MixpanelAnalyticsServices(get(), get()) }

    single<IuguCheckoutAnalyticsServices> {
        IuguCheckoutAnalyticsIterator(arrayOf<IuguCheckoutAnalyticsServices>(get<MixpanelAnalyticsServices>()))
    }
    single<RegistrationAnalyticsServices> {
        RegistrationAnalyticsIterator(arrayOf<RegistrationAnalyticsServices>(get<MixpanelAnalyticsServices>()))
    }
    single<SubscriptionAnalyticsServices> {
        SubscriptionAnalyticsIterator(arrayOf<SubscriptionAnalyticsServices>(get<MixpanelAnalyticsServices>()))
    }
}
