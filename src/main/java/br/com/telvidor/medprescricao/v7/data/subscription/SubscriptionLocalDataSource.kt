/*
 * Reads and writes subscription state kept in shared preferences, and reads remote-config flags
 * that gate subscription UI. Suspend methods bridge Rx streams with awaitFirst and turn any
 * exception into a ResultWrapper holding the message, so callers branch on the wrapper instead of
 * catching. The price-change check compares today's date with a stored last-shown date, which
 * updateStorePriceChangeFlowLastShowDate updates.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.subscription.data.SubscriptionSharedPrefs
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionFreeTastingModelApiResponse
import br.com.telvidor.medprescricao.subscription.domain.SalvarAssinatura
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.rx2.awaitFirst
import java.util.Date

class SubscriptionLocalDataSource(
    private val sharedPrefs: SubscriptionSharedPrefs,
    private val saveSubscription: SalvarAssinatura
) {


    fun getFreeTastingFromSharedPrefs(): SubscriptionFreeTastingModelApiResponse? = sharedPrefs.getFreeTastingApi()

    fun removeFreeTastingFromSharedPrefs() = sharedPrefs.removeFreeTasting()

    suspend fun saveSubscription(
        subscription: SubscriptionApiResponse
    ): ResultWrapper<Boolean, String?> {

        return try {
            logTimber().d("Saving subscription info from shared preferences")

            // awaitFirst suspends until the Rx source emits once; if the source completes empty or
            // errors, the exception is caught below.
            saveSubscription.build(subscription)
                .awaitFirst()

            ResultWrapper(true, null)
        } catch (e: Exception) {
            // On failure the value is null and the error text is e.message, which may itself be
            // null.
            ResultWrapper(null, e.message)
        }
    }

    suspend fun getSubscription(): ResultWrapper<SubscriptionApiResponse, String?> =
        try {
            logTimber().d("Getting subscription info from shared preferences")
            // Same pattern as saveSubscription: the first emission becomes the result, and any
            // thrown exception becomes (null, message).
            val response = sharedPrefs.getSubscription().awaitFirst()
            ResultWrapper(response, null)
        } catch (e: Exception) {
            ResultWrapper(null, e.message)
        }

    fun isToShowStorePriceChangeFlow(): Boolean {
        val isRemoteConfigEnabled =
            RemoteConfig.getBoolean("show_google_play_price_change_flow")
        logTimber().d("[isToShowPriceChangeFlow] isRemoteConfigEnabled: $isRemoteConfigEnabled")

        // With the remote flag off the flow is never shown, whatever date is stored.
        if (!isRemoteConfigEnabled) return false

        val priceChangeFlowLastShowedDate =
            sharedPrefs.getPriceChangeFlowLastShowedDate()

        val currentDate = Date()
            .toSupportedDateFormat(SupportedDateFormat.US)

        // The stored date may be JSON-quoted, so the quotes are stripped before comparing
        val lastShowedDate = priceChangeFlowLastShowedDate?.replace("\"", "")
        // A missing stored date gives null, which never equals the current date, so the flow
        // shows; a stored value equal to today's formatted date in quotes matches after stripping,
        // so the method returns false.
        val hasShowedToday = lastShowedDate == currentDate
        logTimber().d(
            "[isToShowPriceChangeFlow] hasShowedToday: $hasShowedToday - lastShowedDate: $lastShowedDate / currentDate: $currentDate"
        )

        return !hasShowedToday
    }

    fun updateStorePriceChangeFlowLastShowDate() =
        sharedPrefs.updateStorePriceChangeFlowLastShowDate()

    fun isEnabledSuspendedSubscriptionBanner(): Boolean {
        val responseType = object : TypeToken<FeatureFlagResponseModel<Unit>>() {}.type

        // The cast throws if the loader yields null or another type, and nothing here catches it.
        return RemoteConfig.RemoteConfigObjectLoader<Any>()
            .getObject("android_home_card_suspended", responseType)
            .let { (it as FeatureFlagResponseModel<*>) }
            .enabled
    }

}
