/*
 * Holds a section title with optional content ids; toPair turns them into a title-to-ids pair,
 * using an empty list when the ids are missing.
 */
package br.com.telvidor.medprescricao.v7.data.content

data class ContentSpecialtySectionResponseModel(
        val title: String,
        val contents: List<Int>?
) {
    fun toPair() = Pair(
            first = title,
            second = contents ?: emptyList()
    )
}
