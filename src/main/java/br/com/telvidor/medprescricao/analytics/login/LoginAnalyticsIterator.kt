/*
 * Relays each login-screen event to every service in the constructor's array, one after another in
 * array order. All twelve overrides run the same loop with no arguments, so the only state is the
 * array itself, held without copying.
 */
package br.com.telvidor.medprescricao.analytics.login

/**
 * An empty array makes each method do nothing; a service that appears twice in the array is called
 * twice per event.
 */
class LoginAnalyticsIterator(private val services: Array<LoginAnalyticsServices>) : LoginAnalyticsServices {

    override fun onLoginScreenView() {
        for (service in services) service.onLoginScreenView()
    }

    override fun onWrongCredentialsView() {
        for (service in services) service.onWrongCredentialsView()
    }

    override fun onKeepConnectedScreenView() {
        for (service in services) service.onKeepConnectedScreenView()
    }

    override fun onLoginButtonClick() {
        for (service in services) service.onLoginButtonClick()
    }

    /**
     * If one service throws here, the exception escapes the loop and services later in the array
     * are never told about the success.
     */
    override fun onLoginSuccess() {
        for (service in services) service.onLoginSuccess()
    }

    override fun onForgotPasswordButtonClick() {
        for (service in services) service.onForgotPasswordButtonClick()
    }

    override fun onSupportButtonClick() {
        for (service in services) service.onSupportButtonClick()
    }

    override fun onPasswordRecoverButtonClick() {
        for (service in services) service.onPasswordRecoverButtonClick()
    }

    override fun onFacebookLoginButtonClick() {
        for (service in services) service.onFacebookLoginButtonClick()
    }

    override fun onKeepConnectedButtonClick() {
        for (service in services) service.onKeepConnectedButtonClick()
    }

    override fun onOtherAccountButtonClick() {
        for (service in services) service.onOtherAccountButtonClick()
    }

    override fun onCantConnectButtonClick() {
        for (service in services) service.onCantConnectButtonClick()
    }
}
