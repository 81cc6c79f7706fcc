// Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served): keeps the
// values set on it and logs each hit, with those values, instead of sending it.
package com.google.android.gms.analytics

import android.util.Log

class Tracker {
    private val values = HashMap<String, String?>()

    fun setScreenName(screenName: String?) = set("screenName", screenName)

    fun set(key: String, value: String?) {
        values[key] = value
    }

    fun send(params: Map<String, String>) {
        Log.d("GoogleAnalytics", "hit ${values + params}")
    }
}
