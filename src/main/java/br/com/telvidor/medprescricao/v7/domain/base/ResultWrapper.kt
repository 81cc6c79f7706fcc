/*
 * Wraps an operation's success or error value and maps either side while passing the other
 * through; unwrap hands the value to one of two callbacks. Every branch tests success alone, so
 * error is never inspected.
 */
package br.com.telvidor.medprescricao.v7.domain.base

/**
 * The outcome of an operation: a non-null success wins; otherwise the error branch runs, even when
 * error is also null.
 */
open class ResultWrapper<out SUCCESS, out ERROR>(val success: SUCCESS? = null, val error: ERROR? = null) {

    @Suppress("UNCHECKED_CAST")
    open fun <TO_SUCCESS, TO_ERROR> transform(mapperSuccessFunction: (SUCCESS) -> TO_SUCCESS, mapperErrorFunction: (ERROR) -> TO_ERROR):
            ResultWrapper<TO_SUCCESS, TO_ERROR> =
        if (success != null) ResultWrapper(success = mapperSuccessFunction(success))
        else ResultWrapper(error = mapperErrorFunction(error as ERROR))

    /**
     * The error keeps its type here, so it passes through without a cast.
     */
    open fun <TO_SUCCESS> transformSuccess(mapperFunction: (SUCCESS) -> TO_SUCCESS): ResultWrapper<TO_SUCCESS, ERROR> =
        if (success != null) ResultWrapper(success = mapperFunction(success)) else ResultWrapper(error = error)

    @Suppress("UNCHECKED_CAST")
    open fun <TO_ERROR> transformError(mapperFunction: (ERROR) -> TO_ERROR): ResultWrapper<SUCCESS, TO_ERROR> =
        if (success != null) ResultWrapper(success = success) else ResultWrapper(error = mapperFunction(error as ERROR))

    /**
     * onError defaults to doing nothing, so callers may pass only onSuccess.
     */
    @Suppress("UNCHECKED_CAST")
    fun unwrap(onSuccess: (SUCCESS) -> Unit, onError: (ERROR) -> Unit = {}) {
        if (success != null) onSuccess(success) else onError(error as ERROR)
    }
}
