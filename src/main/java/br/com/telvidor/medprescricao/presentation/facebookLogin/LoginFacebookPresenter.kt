/*
 * Turns Facebook SDK outcomes into screen actions. login() asks the view to start the SDK flow, a
 * cancel closes the screen, and an SDK error is logged and shown. A successful result goes to the
 * LoginFacebook use case on an IO thread, and the user or error it yields is handed to the view on
 * the main thread. attachView must run first, because view is lateinit and every callback uses it.
 */
package br.com.telvidor.medprescricao.presentation.facebookLogin

import br.com.telvidor.medprescricao.login.facebook.domain.LoginFacebook

import com.facebook.FacebookException
import com.facebook.login.LoginResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class LoginFacebookPresenter(private val loginFacebookUseCase: LoginFacebook) : LoginFacebookContract.Presenter {

    lateinit var view: LoginFacebookContract.View

    override fun attachView(view: LoginFacebookContract.View) {
        this.view = view
    }

    override fun login() {
        view.startFacebookLoginFlow()
    }

    override fun onCancel() {
        view.finishView()
    }

    override fun onSuccess(loginResult: LoginResult?) {
        view.showLoggingProgress()
        // The use case runs on the IO scheduler, and its result is observed on the main thread
        // because each view method touches the UI.
        loginFacebookUseCase.build(loginResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // a user id of 0 means the account still has to be registered
                        { user -> if (user.userId == 0)
                            view.showRegisterView(user)
                        else
                            view.showHomeView(user) },
                        {
                            // IllegalArgumentException opens the missing-email dialog, and
                            // HttpException and IOException both show the no-connection alert.
                            // Only the remaining errors are logged, which also clears the access
                            // token, before the generic error is shown.
                            when (it) {
                                is IllegalArgumentException -> {
                                    view.showMissingEmailPermissionError()
                                }
                                is HttpException -> {
                                    view.showNoConnectionError()
                                }
                                is IOException -> {
                                    view.showNoConnectionError()
                                }
                                else -> {
                                    view.logError(it)
                                    view.showFacebookLoginError()
                                }

                            }
                        }
                )
    }

    /**
     * An SDK failure is treated like an unrecognised use-case error: it is logged and then the
     * generic error dialog is shown.
     */
    override fun onError(error: FacebookException?) {
        view.logError(error)
        view.showFacebookLoginError()
    }

}
