/*
 * Sends screen views and events to a Google Analytics Tracker. Each hit carries the logged-in
 * user's id as custom dimension 1 whenever UserCredentialsUseCase returns credentials. Credentials
 * are looked up on every call, so a login or logout affects the next hit without any extra setup.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.google

import br.com.telvidor.medprescricao.analytics.user.UserAnalyticsServices
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class AnalyticsService(private val mTracker: Tracker, private val userCredentialsUseCase: UserCredentialsUseCase) : UserAnalyticsServices {

    fun screen(screen: String) {
        val user = userCredentialsUseCase.getUserCredentials()

        if (user != null) {
            // The screen name stays set on the tracker, so later event hits also carry it until
            // screen is called again.
            mTracker.setScreenName(screen)
            mTracker.send(HitBuilders.ScreenViewBuilder().setCustomDimension(1, user.userId.toString()).build())
        } else {
            mTracker.setScreenName(screen)
            mTracker.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    fun event(category: String?, action: String?, label: String?) {
        val user = userCredentialsUseCase.getUserCredentials()

        // Both branches build the same hit. They differ only in whether dimension 1 holds the user
        // id.
        if (user != null) {
            mTracker.send(HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setCustomDimension(1, user.userId.toString())
                    .build())
        } else {
            mTracker.send(HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build())
        }
    }


    override fun setUserIdOnLogin(userId: Int) {
        // "&uid" stays on the tracker for all later hits. onLogout clears it.
        mTracker.set("&uid", userId.toString())
    }

    override fun onLogout() {
        mTracker.set("&uid", null)
    }

    override fun setUserType(userType: Int) {
    }
}
