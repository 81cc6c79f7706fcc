/*
 * Backs the personal-data registration step. loadAllData fetches the country and state lists in
 * parallel on the injected IO dispatcher and reports progress through loadDataViewState.
 * validateCPF checks the CPF held in user and posts Loading, then Success or Error, on
 * cpfValidationViewState. The notification-consent flag is written and read directly through use
 * cases.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCountriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetStatesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsReceiveNotificationAcceptedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SetAcceptReceiveNotificationUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingCPFUseCase
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterPersonalDataViewModel(
    private val dispatcherIO: CoroutineDispatcher,
    private val getCountriesUseCase: GetCountriesUseCase,
    private val getStatesUseCase: GetStatesUseCase,
    private val validateExistingCPFUseCase: ValidateExistingCPFUseCase,
    private val setAcceptReceiveNotificationUseCase: SetAcceptReceiveNotificationUseCase,
    private val isReceiveNotificationAcceptedUseCase: IsReceiveNotificationAcceptedUseCase
) : ViewModel() {
    /**
     * Null until loadAllData assigns it, which happens before Success is posted; the private
     * setter means only this class writes it.
     */
    var countries: List<Pais>? = null
        private set
    var states: List<Estado>? = null
        private set
    private val _loadDataViewState: MutableLiveData<ViewState<Unit, Unit>> = MutableLiveData()
    val loadDataViewState: LiveData<ViewState<Unit, Unit>>
        get() = _loadDataViewState

    var user: UserModel = UserModel()

    val cpfValidationViewState: SingleLiveEvent<ViewState<Unit, String>> =
        SingleLiveEvent()

    fun loadAllData() {
        viewModelScope.launch {
            _loadDataViewState.value = ViewState.Loading()
            withContext(dispatcherIO) {
                // Both requests run at the same time, and awaitAll holds Success until both have
                // finished. A failure in either propagates out of withContext, so Success is never
                // posted.
                awaitAll(
                    async { countries = getCountriesUseCase.run(null) },
                    async { states = getStatesUseCase.run(null) }
                )
            }
            // Control is back on the viewModelScope dispatcher here, so value is set directly
            // rather than posted.
            _loadDataViewState.value = ViewState.Success(Unit)
        }
    }

    fun validateCPF() {
        val cpf = user.cpf
        // The CPF is read once before launching, so a later change to user does not alter a check
        // already under way.
        cpf?.let {
            viewModelScope.launch {
                cpfValidationViewState.value = ViewState.Loading()
                val result = withContext(dispatcherIO) {
                    validateExistingCPFUseCase.run(it)
                }
                // A non-null success means the CPF passed; otherwise the use case's error string
                // is passed on to the observer.
                cpfValidationViewState.value =
                    if (result.success != null) ViewState.Success(Unit) else ViewState.Error(result.error)
            }
        } ?: cpfValidationViewState.run {
            // Without a CPF there is nothing to check, so it counts as valid
            value = ViewState.Success(Unit)
        }
    }

    fun setAcceptReceiveNotification(accept: Boolean) {
        // Runs on the caller's thread and is not launched on dispatcherIO.
        setAcceptReceiveNotificationUseCase.run(accept)
    }

    fun isReceiveNotificationAccepted() = isReceiveNotificationAcceptedUseCase.run()
}
