/*
 * A section's id, name and color string, plus one fixed section id.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class SectionModel(
    val id: Int,
    val name: String,
    val color: String
) {
    companion object {
        const val WHITEBOOK_SECTION_ID = 3
    }
}
