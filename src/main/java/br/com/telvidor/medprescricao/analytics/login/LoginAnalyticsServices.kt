/*
 * Lists twelve argument-free login events a service handles; the relay class also implements it,
 * so a relay fits wherever one service is expected.
 */
package br.com.telvidor.medprescricao.analytics.login

interface LoginAnalyticsServices {
    fun onLoginScreenView()
    fun onWrongCredentialsView()
    fun onKeepConnectedScreenView()
    fun onLoginButtonClick()
    fun onLoginSuccess()
    fun onForgotPasswordButtonClick()
    fun onSupportButtonClick()
    fun onPasswordRecoverButtonClick()
    fun onFacebookLoginButtonClick()
    fun onKeepConnectedButtonClick()
    fun onOtherAccountButtonClick()
    fun onCantConnectButtonClick()
}
