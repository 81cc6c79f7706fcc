// Stand-in for Firebase Performance's OkHttp wrapper (com.google.firebase:firebase-perf, not
// served): measures nothing and hands the call straight to OkHttp.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

object FirebasePerfOkHttpClient {

    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}
