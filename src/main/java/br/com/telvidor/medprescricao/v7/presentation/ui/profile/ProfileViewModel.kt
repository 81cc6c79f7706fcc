/*
 * Loads the logged-in user's profile and subscription details off the main thread and exposes each
 * as a separate LiveData of ViewState. The two loads are independent, so they can be called in any
 * order or together. Each one first posts Loading, runs its use case on the IO dispatcher, then
 * posts Success or Error. Only read-only LiveData views leave the class; the mutable holders stay
 * private.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteLoggedUser
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSubscriptionInfoUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.loadViewState
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val getCompleteLoggedUser: GetCompleteLoggedUser,
    private val getSubscriptionInfoUseCase: GetSubscriptionInfoUseCase
) : ViewModel() {

    private val _userInfoViewState = MutableLiveData<ViewState<UserModel, Unit>>()
    private val _subscriptionInfoViewState =
        MutableLiveData<ViewState<SubscriptionModel, BaseErrorData<BaseErrorStatus>>>()

    val userInfoViewState: LiveData<ViewState<UserModel, Unit>>
        get() = _userInfoViewState

    val subscriptionInfoViewState: LiveData<ViewState<SubscriptionModel, BaseErrorData<BaseErrorStatus>>>
        get() = _subscriptionInfoViewState

    fun loadUserData() {
        // postValue keeps only the latest pending value, so a very fast result can replace Loading
        // before observers ever receive it.
        _userInfoViewState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            // Any null success, whether from a failure or an absent user, takes the error branch,
            // and the failure details are dropped in favour of Unit.
            getCompleteLoggedUser.run().success?.let {
                _userInfoViewState.postValue(ViewState.Success(it))
            } ?: run {
                // A new Throwable is built only so the logger records a stack trace for the
                // missing user.
                logTimber().e(Throwable("null user when fetching profile data"))
                _userInfoViewState.postValue(ViewState.Error(Unit))
            }
        }
    }

    fun loadSubscriptionData() {
        _subscriptionInfoViewState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            // The use case result is passed to loadViewState to produce the Loading-free state
            // that is posted.
            _subscriptionInfoViewState.postValue(
                this@ProfileViewModel.loadViewState(
                    getSubscriptionInfoUseCase.run()
                )
            )
        }
    }
}
