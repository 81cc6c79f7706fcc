/*
 * Defines the two sides of the Facebook login screen. The presenter is itself the SDK's
 * FacebookCallback for LoginResult, so SDK outcomes reach it directly, while the view offers only
 * screen actions for the presenter to call. attachView must be called before login.
 */
package br.com.telvidor.medprescricao.presentation.facebookLogin

import br.com.telvidor.medprescricao.user.data.User

import com.facebook.FacebookCallback
import com.facebook.login.LoginResult

interface LoginFacebookContract {

    interface Presenter : FacebookCallback<LoginResult> {
        fun attachView(view: View)
        fun login()
    }

    interface View {
        fun startFacebookLoginFlow()
        fun showLoggingProgress()
        fun showHomeView(user: User)
        fun showRegisterView(user: User)
        fun showNoConnectionError()
        fun showFacebookLoginError()
        fun showMissingEmailPermissionError()
        fun confirmMissingEmailPermissionDialog()
        fun finishView()
        fun logError(exception: Throwable?)
    }
}
