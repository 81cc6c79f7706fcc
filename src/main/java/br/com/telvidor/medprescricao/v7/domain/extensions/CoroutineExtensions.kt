/*
 * Resumes a continuation with a value or an exception only while its coroutine context is still
 * active; otherwise the call does nothing.
 */
package br.com.telvidor.medprescricao.v7.domain.extensions

import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun <T> Continuation<T>.safeResume(value: T) {
    if (context.isActive) {
        this.resume(value)
    }
}

fun <T> Continuation<T>.safeResumeWithException(exception: Throwable) {
    if (context.isActive) {
        this.resumeWithException(exception)
    }
}
