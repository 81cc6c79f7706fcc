/*
 * Snapshot of login screen state; the defaults mean LoginViewState() is idle: nothing loading, no
 * error, no flags, no users.
 */
package br.com.telvidor.medprescricao.presentation.login

import br.com.telvidor.medprescricao.user.data.User

data class LoginViewState(
    val loading: Boolean = false,
    val error: Throwable? = null,
    val invalidEmail: Boolean = false,
    val invalidPassword: Boolean = false,
    val novoUsuarioFacebook: User? = null,
    val cancelouLogin: Boolean = false,
    val usuarioLogado: User? = null
)
