/*
 * Runs the login screen from the states of a LoginViewModel. onCreate registers the observers
 * first and only then starts keepConnected, so the first states reach their handlers. Taps on the
 * login button go through an RxView stream to login, which chooses the call with or without the
 * device check from the current screen mode. Failures of the login, the password recovery and the
 * resend all end in the same alert, built by messageOf. The click stream and the recovery calls
 * live in disposables, which onDestroy clears.
 */
package br.com.telvidor.medprescricao.presentation.login

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.login.LoginAnalyticsServices
import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.commom.data.Status
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.network.domain.ApiErrorConverter
import br.com.telvidor.medprescricao.presentation.facebookLogin.LoginFacebookActivity
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.recovery.domain.PasswordRecoveryManager
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.showAlert
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterActivity

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

import retrofit2.HttpException

/**
 * The app's start: a saved user is kept connected and goes to the home; without one, the login
 * form. In the device-limit modes the screen says so, and its login goes on without the device
 * check, so this device takes a session of the account.
 */
class LoginActivity : AppCompatActivity(), LoginView {

    /**
     * Koin's viewModel delegate ties the view model to this activity's lifecycle, so it and its
     * LiveData states outlive a rotation.
     */
    private val viewModel: LoginViewModel by viewModel()
    private val passwordRecoveryManager: PasswordRecoveryManager by inject()
    private val loginAnalytics: LoginAnalyticsServices by inject()
    /**
     * Holds the login click subscription and each password recovery call, so clearing it in
     * onDestroy stops their callbacks from reaching a destroyed screen.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        (intent.getSerializableExtra(SCREEN_MODE) as? LoginScreenMode)?.let { viewModel.setScreenMode(it) }

        // LiveData hands its latest value to a new observer, so after a rotation each handler sees
        // the current state again without a new request.
        viewModel.keepConnectedUserState.observe(this, Observer(::handleKeepConnectedUser))
        viewModel.loggedUserResource.observe(this, Observer(::handleLoggedUser))
        viewModel.loginScreenModeState.observe(this, Observer(::showScreenMode))
        // Any emission flags the field; the emitted value itself is not read.
        viewModel.invalidEmail.observe(this, Observer { editText_email.error = getString(R.string.login_email_empty) })
        viewModel.invalidPassword.observe(this, Observer { editText_password.error = getString(R.string.login_password_empty) })
        viewModel.getResendEmailState().observe(this, Observer(::handleResendEmailState))

        // Each tap builds a new User from what the fields hold at that moment.
        disposables.add(loginIntent().subscribe { login(it.usuario) })
        button_facebook.setOnClickListener { loginFacebookIntent() }
        button_register.setOnClickListener { cadastrarIntent() }
        button_forgot_password.setOnClickListener { esqueciSenhaIntent() }
        button_resend_email.setOnClickListener { typedEmail()?.let { viewModel.resendEmail(it) } }
        // Runs only on a fresh start; after a recreation the view model already holds the result,
        // and the observers above deliver it again.
        if (savedInstanceState == null) viewModel.keepConnected()
    }

    /**
     * The map runs on each click, so the text is read at tap time, not when the stream is built.
     */
    override fun loginIntent(): Observable<LoginFormViewState> = RxView.clicks(button_login).map {
        LoginFormViewState(User().apply {
            email = editText_email.text.toString()
            password = editText_password.text.toString()
        })
    }

    private fun login(user: User) {
        loginAnalytics.onLoginButtonClick()
        // Only LOGIN mode runs the device check; both device-limit modes log in without it.
        if (viewModel.loginScreenModeState.value == LoginScreenMode.LOGIN) {
            viewModel.loginWithVerify(user.email, user.password)
        } else {
            viewModel.login(user.email, user.password)
        }
    }

    override fun loginFacebookIntent() {
        loginAnalytics.onFacebookLoginButtonClick()
        Navigator.goToActivity(this, LoginFacebookActivity::class.java)
    }

    override fun cadastrarIntent() {
        // The older sign-up screen that the flag would keep is not in the build.
        if (viewModel.isNewSignupEnabled()) RegisterActivity.openActivityAsNewRegister(this)
    }

    /**
     * The analytics event is sent even when the e-mail is empty and the method returns early.
     * doFinally hides the progress bar on success, on error and on disposal.
     */
    override fun esqueciSenhaIntent() {
        loginAnalytics.onForgotPasswordButtonClick()
        val email = typedEmail() ?: return
        progressBar.setVisible()
        disposables.add(passwordRecoveryManager.recoverPassword(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressBar.setGone() }
            .subscribe({ showMessage(getString(R.string.login_password_recovery_sent, email)) }, { showMessage(messageOf(it)) }))
    }

    override fun requestSupportIntent() {
        // No support target (help centre or contact screen) is in the tree, so the screen has no
        // support button.
    }

    /**
     * The e-mail typed in the form; an empty one is flagged on its field and gives null.
     */
    private fun typedEmail(): String? = editText_email.text.toString().ifEmpty {
        // Setting the error here is a side effect; the block's null becomes the function's result.
        editText_email.error = getString(R.string.login_email_empty)
        null
    }

    /**
     * While LOADING, the form is hidden behind the progress bar. A user in the data goes to the
     * home; no user, whether the status is success or error, shows the form and counts as a view
     * of the login screen.
     */
    private fun handleKeepConnectedUser(resource: Resource<User>) {
        progressBar.setVisibility(resource.status == Status.LOADING)
        layout_form.setVisibility(resource.status != Status.LOADING)
        when {
            resource.status == Status.LOADING -> Unit
            resource.data != null -> goToHome()
            else -> loginAnalytics.onLoginScreenView()
        }
    }

    /**
     * Statuses other than SUCCESS and ERROR only toggle the progress bar. A throwable of type
     * ApiResponse is counted as wrong credentials; any error still gets its alert.
     */
    private fun handleLoggedUser(resource: Resource<User>) {
        progressBar.setVisibility(resource.status == Status.LOADING)
        if (resource.status == Status.SUCCESS) {
            loginAnalytics.onLoginSuccess()
            goToHome()
        } else if (resource.status == Status.ERROR) {
            if (resource.throwable is ApiResponse) loginAnalytics.onWrongCredentialsView()
            showMessage(messageOf(resource.throwable))
        }
    }

    private fun showScreenMode(mode: LoginScreenMode) {
        // A null message means the plain login: the notice is hidden and the button keeps its
        // usual text.
        val message = when (mode) {
            LoginScreenMode.LOGIN -> null
            LoginScreenMode.DEVICE_LIMIT_FROM_LOGIN_FLOW -> R.string.login_device_limit_message
            LoginScreenMode.DEVICE_LIMIT_FROM_LOGGED_FLOW -> R.string.login_device_limit_logged_message
        }
        textView_device_limit.setVisibility(message != null)
        button_login.setText(if (message == null) R.string.login_button else R.string.login_device_limit_button)
        message?.let {
            textView_device_limit.setText(it)
            // The device check's refusal leaves the login's loading state in place.
            progressBar.setGone()
        }
    }

    /**
     * The progress bar shows only while the state is Loading. An Error that carries no text falls
     * back to the generic internal error message.
     */
    private fun handleResendEmailState(state: ViewState<String, String>) {
        progressBar.setVisibility(state is ViewState.Loading)
        when (state) {
            is ViewState.Success -> showMessage(state.data)
            is ViewState.Error -> showMessage(state.error ?: ApiResponse.Error.INTERNAL_APP_ERROR.message)
            else -> Unit
        }
    }

    /**
     * An HTTP error gives the server's message as converted by ApiErrorConverter. An IOException,
     * such as a lost connection, gives the no-internet text. Anything else gives its own message,
     * or the generic one when the throwable or its message is null.
     */
    private fun messageOf(throwable: Throwable?): String = when (throwable) {
        is HttpException -> ApiErrorConverter.convert(throwable).message
        is IOException -> getString(R.string.network_no_internet)
        else -> throwable?.message ?: ApiResponse.Error.INTERNAL_APP_ERROR.message
    }

    private fun showMessage(message: String) = showAlert(getString(R.string.app_name), message)

    /**
     * The back stack is cleared, so Back from the home does not return to this screen.
     */
    private fun goToHome() = Navigator.goToActivityCleaningBackStack(this, HomeActivity::class.java)

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Key of the LoginScreenMode extra. onCreate reads it with a safe cast, so a missing or
         * foreign value leaves the view model's mode as it is.
         */
        private const val SCREEN_MODE = "SCREEN_MODE"

        fun openActivityCleaningBackStack(activity: Activity, loginScreenMode: LoginScreenMode) =
            Navigator.goToActivityCleaningBackStack(activity, LoginActivity::class.java, bundleOf(SCREEN_MODE to loginScreenMode))
    }
}
