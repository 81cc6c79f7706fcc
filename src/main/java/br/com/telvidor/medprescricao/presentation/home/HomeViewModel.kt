package br.com.telvidor.medprescricao.presentation.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.User

/**
 * Shared by the home screen and its fragments: the logged user and subscription changes.
 */
class HomeViewModel(private val userCredentialsUseCase: UserCredentialsUseCase) : ViewModel() {

    val loggedUserState = MutableLiveData<User>()

    val subscriptionStatusChanged = SingleLiveEvent<Unit>()

    /**
     * The saved user, or a free one while none is saved.
     */
    val user: User get() = userCredentialsUseCase.userCredentials ?: User()

    /**
     * Reads the saved user again, so the screens follow a change made elsewhere.
     */
    fun refreshLoggedUser() {
        loggedUserState.value = userCredentialsUseCase.userCredentials
    }
}
