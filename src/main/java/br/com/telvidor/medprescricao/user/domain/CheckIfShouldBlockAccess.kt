package br.com.telvidor.medprescricao.user.domain

import android.content.SharedPreferences
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase

/**
 * The confirmation can be put off once: the user who has already been asked is blocked until the
 * e-mail is confirmed.
 */
class CheckIfShouldBlockAccess(
    private val preferences: SharedPreferences,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    fun build(): Boolean = preferences.getBoolean(emailValidationShownKey(userCredentialsUseCase.userCredentials.userId), false)
}
