/*
 * Stores content ratings, finds them by content id or all at once, posts a batch of them, and
 * deletes either one content's ratings or all ratings.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel

interface ContentRatingRepository {
    /**
     * On success it yields a Long rather than the saved model.
     */
    suspend fun save(contentRating: ContentRatingModel): ResultWrapper<Long, BaseErrorData<BaseErrorStatus>>

    fun findRatingByContentId(contentId: Int): ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>>

    fun getAllRatings(): ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>>

    /**
     * Takes a whole list at once; success carries a String.
     */
    suspend fun postContentRating(contentRatingList: List<ContentRatingModel>): ResultWrapper<String, BaseErrorData<BaseErrorStatus>>

    fun deleteAll()

    fun delete(contentId: Int)
}
