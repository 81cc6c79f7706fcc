/*
 * Holds the user being created or edited and reports three flows (loading that user, registering
 * it and resending the confirmation email) as ViewState values in separate LiveData streams. Each
 * network call runs on dispatcherIO inside viewModelScope, and the result is written with setValue
 * once withContext returns to the scope's dispatcher. register and resendEmail read the shared
 * user property, so loadUser or updateUserData must have set it first. Both check connectivity up
 * front and fire networkConnectionErrorEvent instead of launching work.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteLoggedUser
import br.com.telvidor.medprescricao.v7.domain.usecase.RegisterUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ResendEmailConfirmationUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterViewModel(
    private val dispatcherIO: CoroutineDispatcher,
    private val getCompleteLoggedUser: GetCompleteLoggedUser,
    private val registerUseCase: RegisterUseCase,
    private val resendEmailConfirmationUseCase: ResendEmailConfirmationUseCase,
    private val networkStatusManager: NetworkStatusManager
) : ViewModel() {

    /**
     * Shared working copy that register mutates in place; it stays null until loadUser completes
     * or updateUserData is called.
     */
    var user: UserModel? = null
        private set

    private val _currentUserViewState = MutableLiveData<ViewState<UserModel, Unit>>()
    private val _registerUserViewState = MutableLiveData<ViewState<UserModel, String>>()
    private val _resendEmailViewState = MutableLiveData<ViewState<String, String>>()

    val userViewState: LiveData<ViewState<UserModel, Unit>> get() = _currentUserViewState
    val registerViewState: LiveData<ViewState<UserModel, String>> get() = _registerUserViewState
    val resendEmailViewState: LiveData<ViewState<String, String>> get() = _resendEmailViewState

    val nextStepEvent = SingleLiveEvent<Unit>()
    val networkConnectionErrorEvent = SingleLiveEvent<Unit>()

    /**
     * When isEdition is true, the logged user is fetched asynchronously and the state goes
     * Loading, then Success or Error(Unit). When it is false, a blank UserModel is set and Success
     * is emitted synchronously, with no Loading step.
     */
    fun loadUser(isEdition: Boolean) {
        if (isEdition) {
            viewModelScope.launch {
                _currentUserViewState.value = ViewState.Loading()
                val result = withContext(dispatcherIO) {
                    getCompleteLoggedUser.run()
                }
                if (result.success != null) {
                    user = result.success!!
                    _currentUserViewState.value = ViewState.Success(result.success!!)
                } else {
                    _currentUserViewState.value = ViewState.Error(Unit)
                }
            }
        } else {
            user = UserModel()
            _currentUserViewState.value = ViewState.Success(user!!)
        }
    }

    fun updateUserData(userModel: UserModel) {
        user = userModel
        // postValue can be called from any thread, but delivery is queued, unlike the setValue
        // calls elsewhere in this class.
        _currentUserViewState.postValue(ViewState.Success(userModel))
    }

    /**
     * user must be non-null here, otherwise the !! below throws inside the launched coroutine.
     */
    fun register() {
        if (!hasConnection()) {
            networkConnectionErrorEvent.call()
            return
        }

        viewModelScope.launch {
            _registerUserViewState.value = ViewState.Loading()
            val result = withContext(dispatcherIO) {
                registerUseCase.run(user!!)
            }
            if (result.success != null) {
                // The success payload is stored as userId on the existing user object, so the
                // Success state carries the same instance, now with its id.
                user!!.userId = result.success!!
                _registerUserViewState.value = ViewState.Success(user!!)
            } else {
               _registerUserViewState.value = ViewState.Error(result.error)
            }
        }
    }

    fun resendEmail() {
        if (!hasConnection()) {
            networkConnectionErrorEvent.call()
            return
        }

        // With no email, this only logs and returns, so no Loading or Error state reaches the
        // observers.
        if (user?.email == null) {
            logTimber().e(Throwable("Try to resend email without user email: ${user?.email}"))
            return
        }

        viewModelScope.launch {
            _resendEmailViewState.value = ViewState.Loading()
            val result = withContext(dispatcherIO) {
                resendEmailConfirmationUseCase.run(user!!.email!!)
            }
            if (result.success != null) {
                _resendEmailViewState.value = ViewState.Success(result.success)
            } else {
                _resendEmailViewState.value = ViewState.Error(result.error)
            }
        }
    }

    fun hasConnection() = networkStatusManager.hasConnection()
}
