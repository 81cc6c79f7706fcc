/*
 * Modes of the login screen; LoginViewModel starts in LOGIN and switches on device-limit errors.
 */
package br.com.telvidor.medprescricao.presentation.login

enum class LoginScreenMode {
    LOGIN,
    DEVICE_LIMIT_FROM_LOGIN_FLOW,
    DEVICE_LIMIT_FROM_LOGGED_FLOW
}
