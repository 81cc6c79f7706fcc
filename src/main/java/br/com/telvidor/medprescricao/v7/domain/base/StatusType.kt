package br.com.telvidor.medprescricao.v7.domain.base

/**
 * The HTTP codes that the repositories compare against, and the failures that stop a request
 * before any code arrives.
 */
enum class StatusType(val code: Int) {
    DEFAULT_EXCEPTION(1000),
    NULL_BODY_EXCEPTION(1001),
    SOCKET_TIMEOUT_EXCEPTION(1002),
    UNKNOWN_HOST_EXCEPTION(1003),
    CONNECT_EXCEPTION(1004),
    NO_ROUTE_TO_HOST_EXCEPTION(1005),
    IO_EXCEPTION(1006),
    ACCEPTED(202),
    NOT_FOUND(404),
    CONFLICT(409),
    UNPROCESSABLE_ENTITY(422);

    companion object {
        /**
         * Any unlisted code yields DEFAULT_EXCEPTION instead of null.
         */
        fun getByCode(code: Int): StatusType = values().firstOrNull { it.code == code } ?: DEFAULT_EXCEPTION
    }
}
