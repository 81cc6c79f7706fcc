/*
 * Maps a password strength score to the text, style and color resources for each level, with bySum
 * picking the level from a summed score.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.view

import br.com.telvidor.medprescricao.R

enum class PasswordStrength(val textRes: Int, val styleRes: Int, val textColorId: Int) {

    EMPTY(R.string.no_text, R.style.Whitebook_InputPassword_Strength, R.color.transparent),
    WEAK(
        R.string.password_strength_weak,
        R.style.Whitebook_InputPassword_Strength_Weak,
        R.color.wb_B5FF3D
    ),
    MODERATE(
        R.string.password_strength_moderate,
        R.style.Whitebook_InputPassword_Strength_Moderate,
        R.color.wb_F0AB43
    ),
    STRONG(
        R.string.password_strength_strong,
        R.style.Whitebook_InputPassword_Strength_Strong,
        R.color.wb_B6710B
    );

    companion object {
        /**
         * Any score of zero or below gives EMPTY, 1 gives WEAK, 2 gives MODERATE, and 3 or more
         * gives STRONG, so a sum of 5 yields STRONG.
         */
        fun bySum(strengthSum: Int): PasswordStrength {
            return when {
                strengthSum == 1 -> WEAK
                strengthSum == 2 -> MODERATE
                strengthSum >= 3 -> STRONG
                else -> EMPTY
            }
        }
    }
}
