/*
 * Identifies a user both for tracked events and for the people profile, stamps the profile with a
 * formatted last-identify time, and flushes so the identity is sent immediately.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel

import com.mixpanel.android.mpmetrics.MixpanelAPI

import java.text.SimpleDateFormat
import java.util.Date

class MixpanelWrapper(private val mixpanelAPI: MixpanelAPI) {

    fun identifyUser(userId: String) {
        mixpanelAPI.identify(userId)
        mixpanelAPI.people.identify(userId)

        val date = Date()
        val dateFormat = SimpleDateFormat("yyyy.MM.dd G 'at' HH:mm:ss z")

        mixpanelAPI.people.set("Last Identify Date", dateFormat.format(date))

        this.flush()
    }

    fun flush() {
        mixpanelAPI.flush()
    }

}
