package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

suspend fun HomeMenuViewModel.updateHomeMenuListState(success: ViewState.Success<List<HomeMenuUIModel>, Unit>) {
    // Copies into a new list so handleSubscriptionPaymentStatus can change it without touching
    // success.data.
    val newList = arrayListOf<HomeMenuUIModel>()
    newList.addAll(success.data)

    handleSubscriptionPaymentStatus(newList)
    _homeMenuListState.postValue(ViewState.Success(newList))
}
