/*
 * Maps one rating onto a row of the content_rating table through ActiveAndroid, with conversions
 * to and from the domain model. Each column holds a plain value, with zeros and empty strings as
 * defaults.
 */
package br.com.telvidor.medprescricao.v7.data.rating.local

import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * Uses "_id" as the primary key column that ActiveAndroid's Model manages. The local data source
 * filters on id_conteudo by name, so renaming a column needs matching edits there.
 */
@Table(name = "content_rating", id = "_id")
class ContentRatingEntityModel : Model() {

    @Column(name = "id_conteudo")
    var contentId: Int = 0

    @Column(name = "rating")
    var rate: Int = 0

    @Column(name = "user_id")
    var userId: Int = 0

    @Column(name = "uuid")
    var uuid: String = ""

    @Column(name = "reason")
    var reason: String = ""

    @Column(name = "comment")
    var comment: String = ""

    @Column(name = "data_avaliacao")
    var rateAt: String = ""

    companion object {
        /**
         * Builds a fresh entity with no row id, so saving it inserts a new row unless the local
         * data source first swaps in an existing row.
         */
        fun fromDomain(ratingModel: ContentRatingModel): ContentRatingEntityModel {
            return ContentRatingEntityModel().apply {
                userId = ratingModel.userId
                uuid = ratingModel.uuid
                rate = ratingModel.rate
                reason = ratingModel.reason
                comment = ratingModel.comment
                rateAt = ratingModel.rateAt
                contentId = ratingModel.contentId
            }
        }
    }

    /**
     * Copies only the column values; the ActiveAndroid row id does not reach the domain model.
     */
    fun toDomain(): ContentRatingModel {
        return ContentRatingModel(
            uuid = uuid,
            rate = rate,
            rateAt = rateAt,
            reason = reason,
            comment = comment,
            contentId = contentId,
            userId = userId
        )
    }
}
