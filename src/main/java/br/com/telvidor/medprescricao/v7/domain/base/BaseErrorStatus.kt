/*
 * Enumerates error states by numeric code, and codes with no matching entry fall back to
 * DEFAULT_ERROR.
 */
package br.com.telvidor.medprescricao.v7.domain.base

enum class BaseErrorStatus(val code: Int) {
    DEFAULT_ERROR(1000),
    USER_NOT_LOGGED(1001),
    FEATURE_FLAG_ENABLED_WITHOUT_DATA(1002),
    NO_NETWORK_CONNECTION(1003),
    USER_IS_NOT_IN_FEATURE_SEGMENT(1004),
    DATA_NOT_FOUND(1005),
    FEATURE_FLAG_DISABLED(1006),
    USER_IS_NOT_PREMIUM(1007);

    /**
     * True only for FEATURE_FLAG_DISABLED and USER_IS_NOT_IN_FEATURE_SEGMENT; every other status,
     * DEFAULT_ERROR included, gives false.
     */
    fun isNotThrowable() = when (this) {
        FEATURE_FLAG_DISABLED,
        USER_IS_NOT_IN_FEATURE_SEGMENT -> true
        else -> false
    }

    companion object {
        /**
         * Scans the entries in declaration order, so 1003 gives NO_NETWORK_CONNECTION and 999
         * gives DEFAULT_ERROR.
         */
        fun getByCode(code: Int): BaseErrorStatus =
            values()
                .firstOrNull { it.code == code }
                ?: DEFAULT_ERROR
    }
}
