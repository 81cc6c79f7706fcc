/*
 * Error payload pairing an optional typed body with an optional message.
 */
package br.com.telvidor.medprescricao.v7.domain.base

data class BaseErrorData<ERROR_BODY>(
    val errorBody: ERROR_BODY? = null,
    val errorMessage: String? = null
) {
    override fun toString() = "ErrorMessage: $errorMessage - ErrorBody: $errorBody"
}
