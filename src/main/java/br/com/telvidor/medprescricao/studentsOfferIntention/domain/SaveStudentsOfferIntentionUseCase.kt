/*
 * Marks the students offer as accepted, which makes GetStudentsOfferIntentionUseCase.build return
 * null from then on.
 */
package br.com.telvidor.medprescricao.studentsOfferIntention.domain

import android.content.SharedPreferences

class SaveStudentsOfferIntentionUseCase(
        private val sharedPreferences: SharedPreferences
) {
    fun build() {
        sharedPreferences.edit().putBoolean("KEY_STUDENTS_OFFER_INTENTION_ALREADY_ACCEPTED", true).apply()
    }
}
