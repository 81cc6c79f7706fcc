/*
 * Runs the login screen's logic: it checks the typed credentials, runs an Rx login use case on the
 * io scheduler and publishes loading, success or error through LiveData fields the screen
 * observes. loginWithVerify differs from login only in sending a DeviceLimitException to
 * loginScreenModeState instead of loggedUserResource. keepConnected and resendEmail each publish
 * to their own LiveData, and resendEmail runs as a coroutine in viewModelScope. Every Rx
 * subscription goes into one CompositeDisposable that onCleared clears.
 */
package br.com.telvidor.medprescricao.presentation.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.auth.basic.domain.DeviceLimitException
import br.com.telvidor.medprescricao.auth.basic.domain.LoginVerifyUseCase
import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.keepConnected.domain.KeepConnectedManager
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewSignupEnabled
import br.com.telvidor.medprescricao.v7.domain.usecase.ResendEmailConfirmationUseCase
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

class LoginViewModel(
    private val analyticsService: AnalyticsService,
    private val loginUseCase: LoginUseCase,
    private val loginVerifyUseCase: LoginVerifyUseCase,
    private val resendEmailConfirmationUseCase: ResendEmailConfirmationUseCase,
    private val keepConnectedManager: KeepConnectedManager,
    private val isNewSignupEnabled: IsNewSignupEnabled
) : ViewModel() {

    /**
     * Receives loading, then the User unwrapped from keepConnectedManager's emission, or the
     * error.
     */
    val keepConnectedUserState: MutableLiveData<Resource<User>> = MutableLiveData()
    val loginScreenModeState: MutableLiveData<LoginScreenMode> = MutableLiveData()
    /**
     * Like invalidEmail, this is only ever posted true by validateFields; nothing in this class
     * resets either flag to false.
     */
    val invalidPassword: MutableLiveData<Boolean> = MutableLiveData()
    val invalidEmail: MutableLiveData<Boolean> = MutableLiveData()
    val loggedUserResource: MutableLiveData<Resource<User>> = MutableLiveData()
    /**
     * Exposed read-only through getResendEmailState.
     */
    private val _resendEmailState: MutableLiveData<ViewState<String, String>> =
        MutableLiveData()
    /**
     * Holds the Rx subscriptions from login, loginWithVerify and keepConnected so that onCleared
     * can dispose of them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Uses setValue rather than postValue, so the mode is already set before the first
        // observer reads it; this must run on the main thread.
        loginScreenModeState.value = LoginScreenMode.LOGIN
    }

    fun setScreenMode(loginScreenMode: LoginScreenMode) {
        loginScreenModeState.value = loginScreenMode
    }

    fun loginWithVerify(email: String, password: String) {
        // The analytics event fires on every attempt, even when validation then rejects the input.
        handleAnalyticsEvent()
        if (validateFields(email, password)) {
            val user: User = User()

            user.email = email
            user.password = password

            // doOnSubscribe posts loading before the use case runs, and both callbacks run on the
            // main thread.
            disposables.addAll(
                loginVerifyUseCase.build(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loggedUserResource.postValue(Resource.loading()) }
                    .subscribe({
                        loggedUserResource.postValue(Resource.success(it))
                    }, {
                        // In this case loggedUserResource gets nothing more and stays at the
                        // loading posted on subscribe; only the screen mode changes.
                        if (it is DeviceLimitException) {
                            loginScreenModeState.postValue(LoginScreenMode.DEVICE_LIMIT_FROM_LOGIN_FLOW)
                        } else {
                            loggedUserResource.postValue(Resource.error(it))
                        }
                    })
            )
        }
    }

    /**
     * Same flow as loginWithVerify, but every error, device limit included, goes to
     * loggedUserResource.
     */
    fun login(email: String, password: String) {
        handleAnalyticsEvent()
        if (validateFields(email, password)) {
            val user: User = User()

            user.email = email
            user.password = password

            disposables.addAll(
                loginUseCase.build(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loggedUserResource.postValue(Resource.loading()) }
                    .subscribe({
                        loggedUserResource.postValue(Resource.success(it))
                    }, {
                        loggedUserResource.postValue(Resource.error(it))
                    })
            )
        }
    }

    fun keepConnected() {
        disposables.addAll(keepConnectedManager.keepConnected()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { keepConnectedUserState.postValue(Resource.loading()) }
            .subscribe({
                // Unwraps the emitted value with get() before wrapping it in success.
                keepConnectedUserState.postValue(Resource.success(it.get()))
            }, {
                keepConnectedUserState.postValue(Resource.error(it))
            })
        )
    }

    fun resendEmail(email: String) {
        // Loading is posted before the coroutine starts, so observers see it even if the use case
        // returns at once.
        _resendEmailState.postValue(ViewState.Loading())
        viewModelScope.launch {
            val result = resendEmailConfirmationUseCase.run(email)
            val success = result.success
            // A null success means failure, and result.error is then passed to Error as it is.
            if (success != null) {
                _resendEmailState.postValue(ViewState.Success(success))
            } else {
                _resendEmailState.postValue(ViewState.Error(result.error))
            }
        }

    }

    /**
     * Delegates synchronously on the caller's thread.
     */
    fun isNewSignupEnabled(): Boolean = isNewSignupEnabled.run()

    fun getResendEmailState(): LiveData<ViewState<String, String>> = _resendEmailState

    private fun handleAnalyticsEvent() {
        // Both login paths log the same event with no extra parameters.
        analyticsService.event("primeiroAcessoAoApp", "viuTelaDeLogin", null)
    }

    /**
     * Checks both fields without stopping at the first failure, so ("", "") posts both flags and
     * returns false, while ("a@b", "") posts only invalidPassword. Whitespace-only input is not
     * empty, so it passes.
     */
    private fun validateFields(email: String, password: String): Boolean {
        var isValid: Boolean = true

        if (email.isEmpty()) {
            invalidEmail.postValue(true)
            isValid = false
        }

        if (password.isEmpty()) {
            invalidPassword.postValue(true)
            isValid = false
        }

        return isValid
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the subscriptions stops late callbacks from posting; resendEmail's coroutine
        // ends with viewModelScope instead.
        disposables.clear()
    }
}
