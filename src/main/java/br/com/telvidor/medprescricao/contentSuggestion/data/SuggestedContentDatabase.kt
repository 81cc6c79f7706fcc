/*
 * Stores suggested content locally through ActiveAndroid, mapping each SuggestedContentResponse
 * from the server onto a SuggestedContent row keyed by conteudo_id. Saving a whole list runs in
 * one transaction that first empties the conteudo_sugerido table and then upserts each item, so
 * the table ends up mirroring the latest list. Lookups by specialty return either the rows or only
 * their content ids as strings.
 */
package br.com.telvidor.medprescricao.contentSuggestion.data

import android.util.Log
import br.com.telvidor.medprescricao.commom.data.Resource
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import io.reactivex.Single

class SuggestedContentDatabase : SuggestedContentRepository {

    override fun findByIdEspecialidade(idEspecialidade: Int):
            List<SuggestedContent> {
        // Returns every stored row whose especialidade_id matches the given id.
        return Select()
                .from(SuggestedContent::class.java)
                .where("especialidade_id = ? ", idEspecialidade)
                .execute()
    }

    override fun save(suggestedContent: SuggestedContentResponse) {
        Log.d("updateSuggestedContent", "${suggestedContent.titulo}")
        // Looks for a row with the same conteudo_id so the call updates that row instead of
        // inserting a duplicate. executeSingle gives null when there is no match, and a new row is
        // built.
        var suggestedContentFromDatabase = Select()
                .from(SuggestedContent::class.java)
                .where("conteudo_id = ?", suggestedContent.conteudo_id)
                .executeSingle<SuggestedContent>()

        if (suggestedContentFromDatabase == null) {
            suggestedContentFromDatabase = SuggestedContent()
        }
        // Numeric fields are set only when present, so an existing row keeps its old value when a
        // field is null. For example, ordem "2" is stored as 2, while a non-numeric string makes
        // parseInt throw NumberFormatException.
        if (suggestedContent.conteudo_id != null) {
            suggestedContentFromDatabase.idContent = Integer.parseInt(suggestedContent.conteudo_id)
        }
        if (suggestedContent.categoria_id != null) {
            suggestedContentFromDatabase.idCategory = Integer.parseInt(suggestedContent.categoria_id)
        }
        if (suggestedContent.especialidade_id != null) {
            suggestedContentFromDatabase.idSpeciality = Integer.parseInt(suggestedContent.especialidade_id)
        }
        if (suggestedContent.ordem != null) {
            suggestedContentFromDatabase.order = Integer.parseInt(suggestedContent.ordem)
        }
        // Text fields are copied as given, with no null check, unlike the numeric fields above.
        suggestedContentFromDatabase.lastUpdate = suggestedContent.ultima_atualizacao
        suggestedContentFromDatabase.title = suggestedContent.titulo
        suggestedContentFromDatabase.link = suggestedContent.link


        suggestedContentFromDatabase.save()
    }

    override fun save(suggestedContentList: List<SuggestedContentResponse>) {
        ActiveAndroid.beginTransaction()
        try {
            // The table is cleared inside the same transaction, so rows missing from the new list
            // disappear, and the lookup in save only matches ids repeated within this list. If an
            // exception occurs, setTransactionSuccessful is never reached and endTransaction rolls
            // back, so the earlier data stays in place.
            deleteAll()


            for (suggestedContent in suggestedContentList) {
                save(suggestedContent)
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    override fun delete(suggestedContent: SuggestedContent) {
        suggestedContent.delete()
    }

    override fun delete(suggestedContentList: List<SuggestedContent>) {
        // All rows are deleted in one transaction, so either every row goes or, if an exception
        // occurs, none do.
        ActiveAndroid.beginTransaction()
        try {
            for (suggestedContent in suggestedContentList) {
                delete(suggestedContent)
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    override fun deleteAll() {
        ActiveAndroid.beginTransaction()
        try {
            // Raw SQL removes every row in one statement without loading the rows as models.
            ActiveAndroid.execSQL("delete from conteudo_sugerido")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    override fun getContentIdListBySpeciality(idEspecialidade: Int): Array<String> {
        val suggestedContent = findByIdEspecialidade(idEspecialidade)
        val contentListTemp = ArrayList<String>()
        // Each matching idContent is turned into a string. For example, ids 4 and 9 give ["4",
        // "9"], and no match gives an empty array.
        if (suggestedContent != null) {
            for (content in suggestedContent) {
                contentListTemp.add(content.idContent.toString())
            }
        }

        return contentListTemp.toTypedArray()
    }

    /**
     * Contract for the network source of the list, implemented by ContentSuggestionApi.
     */
    interface Remote {
        fun getContentSuggestionList(): Single<Resource<List<SuggestedContentResponse>>>
    }

}
