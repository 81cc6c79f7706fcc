/*
 * Reads and writes content ratings in the local ActiveAndroid table. Saving works as an upsert
 * keyed on the content id: an existing row for that content is overwritten in place, otherwise a
 * new row is inserted. Deletes remove the rows for one content id or clear the whole table.
 */
package br.com.telvidor.medprescricao.v7.data.rating.local

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select

class ContentRatingLocalDataSource {

    fun getAllRatings(): List<ContentRatingEntityModel> {
        return Select().from(ContentRatingEntityModel::class.java).execute()
    }

    fun findRatingByContentId(contentId: Int): List<ContentRatingEntityModel> {
        // The content id is an Int placed straight into the SQL, so a content id of 12 produces
        // id_conteudo = 12.
        return Select().from(ContentRatingEntityModel::class.java).where("id_conteudo = $contentId")
            .execute()
    }

    /**
     * Returns the value of ActiveAndroid's save(), the id of the row written.
     */
    fun save(
        contentRating: ContentRatingEntityModel
    ): Long {
        val contentRatingFound = findRatingByContentId(contentRating.contentId)
        val contentRatingToSave =
            if (contentRatingFound.isNotEmpty()) updateRatingData(
                contentRatingFound.last(),
                contentRating
            ) else contentRating
        return contentRatingToSave.save()
    }

    /**
     * Changes the loaded row in place, keeping its row id, so the following save() updates that
     * row instead of inserting a duplicate.
     */
    private fun updateRatingData(
        oldContentRating: ContentRatingEntityModel,
        newContentRating: ContentRatingEntityModel
    ): ContentRatingEntityModel {
        oldContentRating.apply {
            userId = newContentRating.userId
            uuid = newContentRating.uuid
            rate = newContentRating.rate
            reason = newContentRating.reason
            comment = newContentRating.comment
            contentId = newContentRating.contentId
            rateAt = newContentRating.rateAt
        }
        return oldContentRating
    }

    /**
     * setTransactionSuccessful runs only if execSQL returns normally. If it throws, endTransaction
     * in finally closes the transaction without committing.
     */
    fun delete(contentId: Int) {
        ActiveAndroid.beginTransaction()
        try {
            ActiveAndroid.execSQL(
                "delete from content_rating where id_conteudo = $contentId"
            )
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Removes every row with no filter; the repository calls this after a successful upload.
     */
    fun deleteAll() {
        Delete().from(ContentRatingEntityModel::class.java).execute<ContentRatingEntityModel>()
    }
}
