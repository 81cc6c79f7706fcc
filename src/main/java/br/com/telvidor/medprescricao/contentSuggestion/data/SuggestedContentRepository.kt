/*
 * Declares the local store for suggested content: lookup by specialty, single or bulk saves from
 * server responses, deletion, and listing the content ids for a specialty.
 */
package br.com.telvidor.medprescricao.contentSuggestion.data

interface SuggestedContentRepository {
    fun findByIdEspecialidade(idEspecialidade: Int): List<SuggestedContent>

    fun save(suggestedContent: SuggestedContentResponse)

    fun save(suggestedContentList: List<SuggestedContentResponse>)

    fun delete(suggestedContent: SuggestedContent)

    fun delete(suggestedContentList: List<SuggestedContent>)

    fun deleteAll()

    fun getContentIdListBySpeciality(specialityId: Int): Array<String>
}
