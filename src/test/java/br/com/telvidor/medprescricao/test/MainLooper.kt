package br.com.telvidor.medprescricao.test

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the value is there, at most for ten seconds. */
fun <T> waitFor(value: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("still waiting after ten seconds")
}

/** Runs the main looper until the condition holds, at most for ten seconds. */
fun waitUntil(condition: () -> Boolean) {
    waitFor { true.takeIf { condition() } }
}
