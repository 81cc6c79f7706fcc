/*
 * Gives each occupation area a fixed numeric id, here 1 and 10.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class OccupationArea(val id: Int) {
    MEDICINE(1),
    OTHER_PROFESSIONALS(10)
}
