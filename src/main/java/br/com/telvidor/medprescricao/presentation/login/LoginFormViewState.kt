/*
 * Carries the User built from one login form submission.
 */
package br.com.telvidor.medprescricao.presentation.login

import br.com.telvidor.medprescricao.user.data.User

data class LoginFormViewState(
    val usuario: User
)
