package br.com.telvidor.medprescricao.test

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the work in flight, so UI tests can wait until the app is idle.
 */
object EspressoIdlingResource {
    private val counter = AtomicInteger()

    val isIdleNow: Boolean
        get() = counter.get() == 0

    fun increment() {
        counter.incrementAndGet()
    }

    fun decrement() {
        check(counter.decrementAndGet() >= 0) { "EspressoIdlingResource decremented below zero" }
    }
}
