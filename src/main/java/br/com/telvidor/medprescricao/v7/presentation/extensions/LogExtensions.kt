/*
 * Timber logging helpers. The tag defaults to the receiver's simple class name, and error data is
 * logged at a level chosen from its body.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus

import timber.log.Timber

fun <ERROR_BODY> BaseErrorData<ERROR_BODY>.log(tag : String, prefixMessage: String, isThrowable: Boolean = true) {
    errorBody?.let {errorBody->
        val message = "$prefixMessage - $this"
        // A null errorBody logs nothing. A BaseErrorStatus reporting isNotThrowable goes to debug;
        // anything else goes to error, wrapped in a Throwable unless isThrowable is false.
        if((errorBody is BaseErrorStatus) && errorBody.isNotThrowable()) {
            logTimber(tag).d(message)
        } else {
            if(isThrowable) {
                logTimber(tag).e(Throwable(message))
            } else {
                logTimber(tag).e(message)
            }
        }
    }
}

fun Any.getTag() : String {
    return this.javaClass.simpleName ?: "UNDEFINED"
}

fun Any.logTimber(tag : String? = null) : Timber.Tree {
    return Timber.tag(tag ?: this.getTag())
}
