/*
 * Login view contract: loginIntent streams LoginFormViewState submissions, and the other intents
 * are parameterless callbacks.
 */
package br.com.telvidor.medprescricao.presentation.login

import io.reactivex.Observable

interface LoginView {

    fun loginIntent(): Observable<LoginFormViewState>

    fun loginFacebookIntent()

    fun cadastrarIntent()

    fun esqueciSenhaIntent()

    fun requestSupportIntent()
}
