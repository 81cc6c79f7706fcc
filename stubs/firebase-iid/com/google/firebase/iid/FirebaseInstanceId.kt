// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid 21.1.0 is served, but it does
// not start without a Google services configuration, which the app has not): an instance id made
// once per process, and no push token, as no messaging server can be reached.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    val id: String = UUID.randomUUID().toString()

    val token: String? = null

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
