/*
 * Lists degree kinds, each tied to a string value that fromValue maps back to the enum.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class FormationDegree(val value: String) {
    STUDENT("estudante"),
    PROFESSIONAL("profissional"),
    UNKNOWN("desconhecido")
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Estudante" falls to the else branch and yields
         * UNKNOWN, as does "desconhecido" itself.
         */
        fun fromValue(value: String): FormationDegree = when (value) {
            STUDENT.value -> STUDENT
            PROFESSIONAL.value -> PROFESSIONAL
            else -> UNKNOWN
        }
    }
}
