/*
 * Maps text screen names to background variants.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PaywallSupportedBackground(val screenName: String) {
    DEFAULT("default"),
    STUDENT("student"),
    GRADUATED("graduated"),
    EXPERIENCED_DOCTOR("experienced_doctor");

    companion object {

        /**
         * Scans values() for an exact, case-sensitive match, so "Student" or any unknown name
         * falls back to DEFAULT.
         */
        fun byScreenName(screenName: String): PaywallSupportedBackground {
            return values().find { screenName == it.screenName }
                ?: DEFAULT
        }
    }
}
