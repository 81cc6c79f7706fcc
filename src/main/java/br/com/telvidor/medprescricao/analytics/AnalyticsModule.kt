/*
 * Declares, for Koin, one shared instance of each SDK client and each service wrapper, built when
 * first requested from the Application context that WhitebookApp passes to startKoin. The wrappers
 * take their clients through get(), which Koin resolves by type against the other singles of this
 * module. Each analytics interface is then bound to an iterator built over a fixed array of
 * concrete services. Some interfaces reach only Firebase, while others also reach Mixpanel and
 * Facebook. Because every binding is single, the Firebase service in each array is one and the
 * same object.
 */
package br.com.telvidor.medprescricao.analytics

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.benefitsCarousel.BenefitsCarouselAnalyticsServices
import br.com.telvidor.medprescricao.analytics.freeTasting.FreeTastingAnalyticsServices
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import br.com.telvidor.medprescricao.analytics.login.LoginAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.login.LoginAnalyticsServices
import br.com.telvidor.medprescricao.analytics.portalNewsFeed.PortalNewsFeedAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.portalNewsFeed.PortalNewsFeedAnalyticsServices
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsIterator
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook.FacebookEventsWrapper
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase.FirebaseAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelWrapper
import br.com.telvidor.medprescricao.metricas.appsee.AppseeWrapper

import com.google.android.gms.analytics.Tracker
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
    single { FirebaseAnalyticsServices(get()) }
    single { FacebookEventsWrapper(androidContext()) }
    // The Mixpanel project token is read from the string resource when this single is first
    // created.
    single { MixpanelAPI.getInstance(androidContext(), androidContext().getString(R.string.MIXPANEL_TOKEN)) }
    single { MixpanelWrapper(get()) }
    single { MixpanelAnalyticsServices(get(), get()) }
    single { Tracker() }
    single { AnalyticsService(get(), get()) }
    single { AppseeWrapper() }

    single<IuguCheckoutAnalyticsServices> {
        // Each element names its concrete type: a bare get() would take the interface type from
        // the array and ask Koin for this very binding. Checkout events go to Firebase and
        // Mixpanel.
        IuguCheckoutAnalyticsIterator(arrayOf<IuguCheckoutAnalyticsServices>(get<FirebaseAnalyticsServices>(), get<MixpanelAnalyticsServices>()))
    }
    // Login events reach Firebase only; the iterator still wraps a one-element array.
    single<LoginAnalyticsServices> { LoginAnalyticsIterator(arrayOf<LoginAnalyticsServices>(get<FirebaseAnalyticsServices>())) }
    single<RegistrationAnalyticsServices> {
        // Registration is the only interface whose array also holds the Facebook events wrapper,
        // so its events reach three services.
        RegistrationAnalyticsIterator(arrayOf<RegistrationAnalyticsServices>(get<FirebaseAnalyticsServices>(), get<MixpanelAnalyticsServices>(), get<FacebookEventsWrapper>()))
    }
    single<SubscriptionAnalyticsServices> {
        // Subscription events go to the same two services as checkout, Firebase and Mixpanel.
        SubscriptionAnalyticsIterator(arrayOf<SubscriptionAnalyticsServices>(get<FirebaseAnalyticsServices>(), get<MixpanelAnalyticsServices>()))
    }
    single<PortalNewsFeedAnalyticsServices> {
        PortalNewsFeedAnalyticsIterator(arrayOf<PortalNewsFeedAnalyticsServices>(get<FirebaseAnalyticsServices>()))
    }
    // Firebase is the only service of these two, and they have no iterator.
    single<BenefitsCarouselAnalyticsServices> { get<FirebaseAnalyticsServices>() }
    // Both bindings return the Firebase service singleton itself, so these two interfaces and the
    // iterators share one object.
    single<FreeTastingAnalyticsServices> { get<FirebaseAnalyticsServices>() }
}
