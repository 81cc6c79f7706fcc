/*
 * Keeps subscription and free-tasting state in SharedPreferences as Gson objects through putClass
 * and getClass. getSubscription first sends the raw stored strings to Crashlytics. It then tries
 * the legacy USER_SUBSCRIPTION_NEW_OBJECT key, in Boolean shape and then in Int shape. When that
 * yields a legacy flag, the flag is rewritten under USER_SUBSCRIPTION_V3; otherwise the V3 key is
 * read. saveSubscription writes null to both older keys before writing V3. removeFreeTasting also
 * deactivates the free tasting held inside the stored V3 subscription.
 */
package br.com.telvidor.medprescricao.subscription.data

import android.content.SharedPreferences

import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.storage.putClass
import br.com.telvidor.medprescricao.commom.data.storage.getClass
import br.com.telvidor.medprescricao.subscription.data.api.OldSubscriptionApiResponseBoolean
import br.com.telvidor.medprescricao.subscription.data.api.OldSubscriptionApiResponseInt
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionFreeTastingModelApiResponse
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonSyntaxException

import io.reactivex.Observable

import java.util.Date

/**
 * Implements the local side of SubscriptionRepositoryOld, and every method reads and writes the
 * one injected SharedPreferences instance.
 */
class SubscriptionSharedPrefs(
        private val sharedPreferences: SharedPreferences
) : SubscriptionRepositoryOld.Local {

    private val lastAlertExhibitionDate = "last-alert-exhibition-date"
    private val alertExhibitionTimes = "alert-exhibition-times"

    /**
     * The commit runs as soon as this is called, because Observable.just evaluates its argument
     * eagerly. The map drops commit's success flag and emits the passed subscription, so the write
     * happens even if nobody subscribes.
     */
    override fun saveSubscription(subscription: SubscriptionApiResponse): Observable<SubscriptionApiResponse> {
        val editor = sharedPreferences.edit()

        return Observable.just(
            editor
                // Clean Keys
                .putClass("USER_SUBSCRIPTION", null)
                .putClass("USER_SUBSCRIPTION_NEW_OBJECT", null)
                // Let's start with a new Key
                .putClass("USER_SUBSCRIPTION_V3", subscription)
                .commit()
        ).map { subscription }
    }


    /**
     * Always emits exactly one value: the migrated legacy subscription, the stored V3 one, or
     * newFakeInstance(false) when neither is present.
     */
    override fun getSubscription(): Observable<SubscriptionApiResponse> {
        // Runs before any parsing, so the raw stored strings are already recorded if a parse below
        // fails.
        handleCrashlyticsInvestigation()

        val response = loadFromOldSubscriptionObject()

        // Migration runs only when the legacy parse produced a flag. Clearing the legacy key then
        // sends later calls down the V3 branch.
        return if (response?.isAtivaLegacy != null) {
            // Migrate the legacy object to the V3 key
            val newUserSubscriptionObject = SubscriptionApiResponse.newFakeInstance(response.isAtivaLegacy!!)
            // apply updates the in-memory map at once and writes to disk asynchronously, so the
            // next read already sees the cleared key.
            sharedPreferences
                    .edit()
                    .putClass("USER_SUBSCRIPTION_NEW_OBJECT", null)
                    .apply()
            sharedPreferences
                    .edit()
                    .putClass("USER_SUBSCRIPTION_V3", newUserSubscriptionObject)
                    .commit()
            Observable.just(newUserSubscriptionObject)
        } else {
            // getClass gives null when nothing is stored under V3, and an inactive fake instance
            // is emitted instead.
            Observable.just(
                    sharedPreferences
                            .getClass(
                                    key = "USER_SUBSCRIPTION_V3",
                                    classOfT = SubscriptionApiResponse::class.java
                            ) ?: SubscriptionApiResponse.newFakeInstance(false)
            )
        }
    }

    private fun loadFromOldSubscriptionObject(): SubscriptionApiResponse? {
        var oldBooleanResponse: OldSubscriptionApiResponseBoolean? = null

        // The Boolean shape is tried first. If that parse throws JsonSyntaxException, the stored
        // "ativa" is read again as the Int shape and converted. If both fail, oldBooleanResponse stays null.
        try {
            oldBooleanResponse = sharedPreferences
                    .getClass(
                            key = "USER_SUBSCRIPTION_NEW_OBJECT",
                            classOfT = OldSubscriptionApiResponseBoolean::class.java
                    )
        } catch (e: JsonSyntaxException) {
            Crashlytics.log("      -> Error trying to parse OldSubscriptionApiResponseBoolean from the Prefs. Exception: ${e.message}")
            Crashlytics.logException(e)

            try {
                val oldIntResponse = sharedPreferences
                        .getClass(
                                key = "USER_SUBSCRIPTION_NEW_OBJECT",
                                classOfT = OldSubscriptionApiResponseInt::class.java
                        )
                // Converts through the Int-based constructor, so a stored 1 becomes true and
                // anything else becomes false; a null parse leaves null.
                oldBooleanResponse = oldIntResponse?.let {
                    OldSubscriptionApiResponseBoolean(it)
                }
            } catch (e: JsonSyntaxException) {
                Crashlytics.log("      -> Error trying to parse OldSubscriptionApiResponseInt from the Prefs. Exception: ${e.message}")
                Crashlytics.logException(e)
            }
        }

        // Built even when both parses fail, so the caller always gets a wrapper, possibly around a
        // null legacy object.
        return SubscriptionApiResponse(oldBooleanResponse)
    }

    /**
     * Reads the three subscription keys as raw strings, without parsing, and sends them both as
     * log lines and as custom keys, so a crash report shows which keys held data.
     */
    private fun handleCrashlyticsInvestigation() {
        val prefUserSubscriptionNewObject = sharedPreferences.getString("USER_SUBSCRIPTION_NEW_OBJECT", null)
        val prefUserSubscription = sharedPreferences.getString("USER_SUBSCRIPTION", null)
        val prefUserSubscriptionV3 = sharedPreferences.getString("USER_SUBSCRIPTION_V3", null)

        handleCrashlyticsLogs(
                prefUserSubscriptionNewObject = prefUserSubscriptionNewObject,
                prefUserSubscription = prefUserSubscription,
                prefUserSubscriptionV3 = prefUserSubscriptionV3
        )
        handleCrashlyticsKeys(
                prefUserSubscriptionNewObject = prefUserSubscriptionNewObject,
                prefUserSubscription = prefUserSubscription,
                prefUserSubscriptionV3 = prefUserSubscriptionV3
        )
    }

    private fun handleCrashlyticsKeys(
            prefUserSubscriptionNewObject: String?,
            prefUserSubscription: String?,
            prefUserSubscriptionV3: String?
    ) {
        // Custom keys are overwritten on each call, so a report carries the values from the latest
        // getSubscription.
        Crashlytics.setString("USER_SUBSCRIPTION_NEW_OBJECT", prefUserSubscriptionNewObject)
        Crashlytics.setString("USER_SUBSCRIPTION", prefUserSubscription)
        Crashlytics.setString("USER_SUBSCRIPTION_V3", prefUserSubscriptionV3)
    }

    private fun handleCrashlyticsLogs(
            prefUserSubscriptionNewObject: String?,
            prefUserSubscription: String?,
            prefUserSubscriptionV3: String?
    ) {
        Crashlytics.log("Called -> SubscriptionSharedPrefs.getSubscription()")

        Crashlytics.log("          SubscriptionSharedPrefs.getSubscription() - PREFS - USER_SUBSCRIPTION_NEW_OBJECT ${prefUserSubscriptionNewObject}")
        Crashlytics.log("          SubscriptionSharedPrefs.getSubscription() - PREFS - USER_SUBSCRIPTION ${prefUserSubscription}")
        Crashlytics.log("          SubscriptionSharedPrefs.getSubscription() - PREFS - USER_SUBSCRIPTION_V3 ${prefUserSubscriptionV3}")
    }

    override fun saveFreeTasting(freeTasting: SubscriptionFreeTastingModelApiResponse) {
        val editor = sharedPreferences.edit()
        // commit is synchronous, so a following getFreeTasting already sees the new value.
        editor.putClass("FREE_TASTING", freeTasting).commit()
    }

    override fun removeFreeTasting() {
        sharedPreferences.edit().remove("FREE_TASTING").commit()
        val response = sharedPreferences.getClass(
            key = "USER_SUBSCRIPTION_V3",
            classOfT = SubscriptionApiResponse::class.java
        )

        // Only an active free tasting inside the stored subscription is replaced with an inactive
        // instance and saved back. A subscription without one, or with an inactive one, is not
        // rewritten.
        response?.let { subscription ->
            subscription.freeTasting?.takeIf { ft -> ft.active }?.let {
                subscription.freeTasting =
                    SubscriptionFreeTastingModelApiResponse.newInactiveFreeTasting()
                // The returned Observable is not subscribed, yet the write still happens because
                // saveSubscription commits eagerly.
                saveSubscription(subscription)
            }
        }

    }

    override fun getFreeTasting(): FreeTastingModel? {
        return getFreeTastingApi()?.mapToDomain()
    }

    fun getFreeTastingApi(): SubscriptionFreeTastingModelApiResponse? {
        // A missing key yields null without calling getClass.
        return if (sharedPreferences.contains("FREE_TASTING")) {
            sharedPreferences.getClass(
                key = "FREE_TASTING",
                classOfT = SubscriptionFreeTastingModelApiResponse::class.java
            )
        } else null
    }

    /**
     * Returns the default given here when the warning date was never stored.
     */
    fun getPriceChangeFlowLastShowedDate(): String? =
        sharedPreferences.getString("SUBSCRIPTION_WARNING_SHOWN", "")

    fun updateStorePriceChangeFlowLastShowDate() {
        // Stored as text in the US supported format, which is the string that
        // getPriceChangeFlowLastShowedDate reads back.
        val formattedDate = Date().toSupportedDateFormat(SupportedDateFormat.US)
        sharedPreferences
                .edit()
                .putString("SUBSCRIPTION_WARNING_SHOWN", formattedDate)
                .apply()
    }

}
