package br.com.telvidor.medprescricao.user.domain

import android.content.SharedPreferences
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase

internal fun emailValidationShownKey(userId: Int) = "EMAIL_VALIDATION_SHOWN_$userId"

/**
 * Records that the logged user has been asked to confirm the e-mail.
 */
class ConfirmEmailValidationShown(
    private val preferences: SharedPreferences,
    private val userCredentialsUseCase: UserCredentialsUseCase
) {
    fun execute() {
        preferences.edit().putBoolean(emailValidationShownKey(userCredentialsUseCase.userCredentials.userId), true).apply()
    }
}
