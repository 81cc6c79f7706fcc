package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

suspend fun HomeMenuViewModel.updateHomeMenuListState(success: ViewState.Success<List<HomeMenuUIModel>>) {
    // Copies into a mutable list so handleSubscriptionPaymentStatus can change it without touching
    // success.data.
    val newList = mutableListOf<HomeMenuUIModel>()
    newList.addAll(success.data)

    handleSubscriptionPaymentStatus(newList)
    _homeMenuListState.postValue(ViewState.Success(newList))
}
