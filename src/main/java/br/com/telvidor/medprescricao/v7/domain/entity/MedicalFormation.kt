/*
 * Maps a medical training level between its numeric id and a Portuguese display label.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class MedicalFormation(val id: Int, val value: String) {
    GENERALIST(1, "Generalista (Graduação Completa)"),
    RESIDENT(2, "Médico Residente ou Pós-Graduando"),
    SPECIALIST(3, "Especialista"),
    UNKNOWN(-1, "");

    companion object {
        /**
         * Any id not matched here falls back to UNKNOWN, including -1 itself: for example,
         * fromId(4) returns UNKNOWN.
         */
        fun fromId(id: Int): MedicalFormation{
            return when(id) {
                GENERALIST.id -> GENERALIST
                RESIDENT.id -> RESIDENT
                SPECIALIST.id -> SPECIALIST
                else -> UNKNOWN
            }
        }
    }

}
