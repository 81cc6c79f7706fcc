/*
 * Turns a ResultWrapper into a ViewState. A non-null success becomes Success, or Empty when it is
 * an empty list, and a null success becomes Error carrying the wrapper's error.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import androidx.lifecycle.ViewModel

import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

fun <SUCCESS, ERROR> ViewModel.loadViewState(resultWrapper: ResultWrapper<SUCCESS, ERROR>): ViewState<SUCCESS, ERROR> =
    resultWrapper.success?.let {
        handleSuccessfulViewState<SUCCESS, ERROR>(it)
    } ?: ViewState.Error(resultWrapper.error)

private fun <SUCCESS, ERROR> handleSuccessfulViewState(data: SUCCESS): ViewState<SUCCESS, ERROR> =
    if (data is List<*> && data.isEmpty()) {
        ViewState.Empty()
    } else {
        ViewState.Success(data)
    }
