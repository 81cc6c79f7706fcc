/*
 * Holds the user being built at the access step and checks its e-mail, posting Loading and then
 * Success carrying the use case's status to a one-shot event the view observes.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.access

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingEmailUseCase
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

import kotlin.Unit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterAccessDataViewModel(
    private val dispatcherIO: CoroutineDispatcher,
    private val validateExistingEmailUseCase: ValidateExistingEmailUseCase
) : ViewModel() {
    var user: UserModel = UserModel()
    val emailValidationViewState: SingleLiveEvent<ViewState<EmailValidationStatus, Unit>> =
        SingleLiveEvent()

    /**
     * With a null e-mail no coroutine starts and Success(ERROR) is posted at once, with no Loading
     * first; an empty but non-null e-mail still goes to the use case.
     */
    fun validateEmail() {
        user.email?.let { email ->
            viewModelScope.launch {
                emailValidationViewState.value = ViewState.Loading()
                // The check runs on the injected dispatcher, and the result is set back in
                // viewModelScope, which runs on the main thread that LiveData's value setter
                // requires.
                val result = withContext(dispatcherIO) { validateExistingEmailUseCase.run(email) }
                emailValidationViewState.value = ViewState.Success(result)

            }
        } ?: let {
            // No e-mail entered: report it as an error
            emailValidationViewState.value = ViewState.Success(EmailValidationStatus.ERROR)
        }
    }
}
