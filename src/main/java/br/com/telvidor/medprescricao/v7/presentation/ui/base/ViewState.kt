/*
 * Sealed set of UI states: Success with data, Error with an optional error, Empty and Loading.
 * toString prints only the kind and never the payload, for example "viewStateType: Error".
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.base

sealed class ViewState<SUCCESS, ERROR> {

    class Success<SUCCESS, ERROR>(
        val data: SUCCESS
    ) : ViewState<SUCCESS, ERROR>()

    class Error<SUCCESS, ERROR>(
        val error: ERROR? = null
    ) : ViewState<SUCCESS, ERROR>()

    class Empty<SUCCESS, ERROR> : ViewState<SUCCESS, ERROR>()

    class Loading<SUCCESS, ERROR> : ViewState<SUCCESS, ERROR>()

    override fun toString(): String {
        val viewStateType = when (this) {
            is Success -> "Success"
            is Error -> "Error"
            is Empty -> "Empty"
            is Loading -> "Loading"
        }

        return "viewStateType: $viewStateType"
    }
}
