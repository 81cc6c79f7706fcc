/*
 * Extends ResultWrapper with response headers and a status type, and each transform builds a new
 * wrapper so a result can be remapped between layers. Every transform picks its branch only by
 * whether success is non-null. The new wrapper holds just one side, so a result never carries both
 * success and error after a transform.
 */
package br.com.telvidor.medprescricao.v7.domain.base

/**
 * headers and statusType are carried unchanged through every transform; only the payload is
 * mapped.
 */
class CompleteResultWrapper<SUCCESS, ERROR>(
    success: SUCCESS? = null,
    error: ERROR? = null,
    val headers: Map<String, String>? = null,
    val statusType: StatusType = StatusType.DEFAULT_EXCEPTION
) : ResultWrapper<SUCCESS, ERROR>(success, error) {
    /**
     * Maps whichever side is present, and mapperErrorFunction runs only when success is null.
     */
    override fun <TO_SUCCESS, TO_ERROR> transform(mapperSuccessFunction: (SUCCESS) -> TO_SUCCESS, mapperErrorFunction: (ERROR) -> TO_ERROR):
            CompleteResultWrapper<TO_SUCCESS, TO_ERROR> = if (success != null) {
        CompleteResultWrapper(
            success = mapperSuccessFunction(success),
            headers = headers,
            statusType = statusType
        )
    } else {
        // Any null success lands here, so error is cast and handed to the mapper even when it is
        // also null.
        CompleteResultWrapper(
            error = mapperErrorFunction(error as ERROR),
            headers = headers,
            statusType = statusType
        )
    }

    /**
     * Only the success type changes, and an error result passes its error through unmapped.
     */
    override fun <TO_SUCCESS> transformSuccess(mapperFunction: (SUCCESS) -> TO_SUCCESS): CompleteResultWrapper<TO_SUCCESS, ERROR> =
        if (success != null) {
            CompleteResultWrapper(
                success = mapperFunction(success),
                headers = headers,
                statusType = statusType
            )
        } else {
            CompleteResultWrapper(
                error = error,
                headers = headers,
                statusType = statusType
            )
        }

    /**
     * Works the other way from transformSuccess: success is kept as is, and the error is mapped
     * only when success is null.
     */
    override fun <TO_ERROR> transformError(mapperFunction: (ERROR) -> TO_ERROR): CompleteResultWrapper<SUCCESS, TO_ERROR> =
        if (success != null) {
            CompleteResultWrapper(
                success = success,
                headers = headers,
                statusType = statusType
            )
        } else {
            CompleteResultWrapper(
                error = mapperFunction(error as ERROR),
                headers = headers,
                statusType = statusType
            )
        }
}
