package br.com.telvidor.medprescricao.v7.domain.base

/**
 * keyValueMap and statusCode are carried unchanged through every transform; only the payload is
 * mapped.
 */
class CompleteResultWrapper<SUCCESS, ERROR>(
    success: SUCCESS? = null,
    error: ERROR? = null,
    val keyValueMap: Map<String, String>? = null,
    val statusCode: StatusType = StatusType.DEFAULT_EXCEPTION
) : ResultWrapper<SUCCESS, ERROR>(success, error) {
    /**
     * Success wins whenever it is non-null; otherwise the error branch runs, even when error is
     * also null.
     */
    override fun <TO_SUCCESS, TO_ERROR> transform(mapperSuccessFunction: (SUCCESS) -> TO_SUCCESS, mapperErrorFunction: (ERROR) -> TO_ERROR):
            CompleteResultWrapper<TO_SUCCESS, TO_ERROR> = if (success != null) {
        CompleteResultWrapper(
            success = mapperSuccessFunction(success),
            keyValueMap = keyValueMap,
            statusCode = statusCode
        )
    } else {
        CompleteResultWrapper(
            error = mapperErrorFunction(error as ERROR),
            keyValueMap = keyValueMap,
            statusCode = statusCode
        )
    }

    /**
     * When success is null the error is copied as is, and mapperFunction never runs.
     */
    override fun <TO_SUCCESS> transformSuccess(mapperFunction: (SUCCESS) -> TO_SUCCESS): CompleteResultWrapper<TO_SUCCESS, ERROR> =
        if (success != null) {
            CompleteResultWrapper(
                success = mapperFunction(success),
                keyValueMap = keyValueMap,
                statusCode = statusCode
            )
        } else {
            CompleteResultWrapper(
                error = error,
                keyValueMap = keyValueMap,
                statusCode = statusCode
            )
        }

    /**
     * The mirror of transformSuccess: a non-null success is kept as is.
     */
    override fun <TO_ERROR> transformError(mapperFunction: (ERROR) -> TO_ERROR): CompleteResultWrapper<SUCCESS, TO_ERROR> =
        if (success != null) {
            CompleteResultWrapper(
                success = success,
                keyValueMap = keyValueMap,
                statusCode = statusCode
            )
        } else {
            CompleteResultWrapper(
                error = mapperFunction(error as ERROR),
                keyValueMap = keyValueMap,
                statusCode = statusCode
            )
        }
}
