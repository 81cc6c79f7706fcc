// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): messages,
// exceptions and keys go to the log instead of a crash-reporting server.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        Log.e(TAG, "non-fatal", throwable)
    }

    @JvmStatic
    fun setString(key: String, value: String?) {
        Log.d(TAG, "$key = $value")
    }
}
