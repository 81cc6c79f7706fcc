/*
 * Maps the new_paywall_android remote config entry to a subscription screen variant and falls back
 * to TEST_A on any failure.
 */
package br.com.telvidor.medprescricao.subscription.data

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.firebase.ScreenABTest

import com.crashlytics.android.Crashlytics

class ABTestRepositoryImpl : ABTestRepository {

    override fun getSubscriptionABTestStruct(): SubscriptionScreenTestEnum {
        try {
            // The inner return leaves the function directly, and a null object takes the elvis
            // branch to TEST_A.
            return RemoteConfig.RemoteConfigObjectLoader<ScreenABTest>().getObject("new_paywall_android", ScreenABTest::class.java)?.let {
                return it.toSubscriptionScreenTestStruct()
            } ?: SubscriptionScreenTestEnum.TEST_A
        } catch (e: Exception) {
            // Any loading or mapping exception is logged, and then the TEST_A default below is
            // returned.
            Crashlytics.logException(e)
        }

        return SubscriptionScreenTestEnum.TEST_A
    }
    
    /**
     * Only an enabled test whose screen is exactly screen_B gives TEST_B; a disabled test, a null
     * screen or an unknown screen gives TEST_A.
     */
    private fun ScreenABTest.toSubscriptionScreenTestStruct(): SubscriptionScreenTestEnum {
        if (!enabled) {
            return SubscriptionScreenTestEnum.TEST_A
        }

        screen?.let {
            return when (screen) {
                "screen_A" -> SubscriptionScreenTestEnum.TEST_A
                "screen_B" -> SubscriptionScreenTestEnum.TEST_B
                else -> SubscriptionScreenTestEnum.TEST_A
            }
        }?: return SubscriptionScreenTestEnum.TEST_A
    }
}
