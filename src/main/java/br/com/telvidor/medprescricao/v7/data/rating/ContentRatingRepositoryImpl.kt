/*
 * Bridges rating data between the domain layer and two sources: a local table that stores one
 * rating per content item, and a remote endpoint that receives ratings in bulk. Reads and saves
 * turn entities into domain models and back, and wrap each outcome in a ResultWrapper that holds
 * either a value or a BaseErrorData. The upload path maps domain ratings to payloads and posts
 * them under one user id. On success it clears the local table, so ratings are kept locally only
 * until a post succeeds.
 */
package br.com.telvidor.medprescricao.v7.data.rating

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.v7.data.rating.local.ContentRatingEntityModel
import br.com.telvidor.medprescricao.v7.data.rating.local.ContentRatingLocalDataSource
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingListPayloadModel
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingPayloadModel
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingRemoteDataSource
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import java.io.IOException

class ContentRatingRepositoryImpl(
    private val contentRatingLocalDataSource: ContentRatingLocalDataSource,
    private val contentRatingRemoteDataSource: ContentRatingRemoteDataSource
) : ContentRatingRepository {

    /**
     * Only an IOException is turned into a DEFAULT_ERROR result; any other exception from the
     * query reaches the caller. An empty table gives a success with an empty list.
     */
    override fun getAllRatings(): ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>> {
        return try {
            val ratingList = contentRatingLocalDataSource.getAllRatings()
            ResultWrapper(success = ratingList.map { it.toDomain() })
        } catch (e: IOException) {
            logTimber().e("Error when trying to get all ratings: ${e.message}")
            ResultWrapper(error = BaseErrorData(BaseErrorStatus.DEFAULT_ERROR, e.message))
        }
    }

    /**
     * A content id with no rating gives a success with an empty list, not DATA_NOT_FOUND; that
     * status comes only from a caught IOException.
     */
    override fun findRatingByContentId(contentId: Int): ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>> {
        return try {
            val contentRatingList = contentRatingLocalDataSource.findRatingByContentId(contentId)
            ResultWrapper(success = contentRatingList.map { it.toDomain() })
        } catch (e: IOException) {
            logTimber().e("Error when trying to find data rating: ${e.message}")
            ResultWrapper(error = BaseErrorData(BaseErrorStatus.DATA_NOT_FOUND, e.message))
        }
    }

    /**
     * Catches every Exception, unlike the read methods, so a failed save always comes back as a
     * DEFAULT_ERROR result. On success it holds the row id returned by the local save.
     */
    override suspend fun save(contentRating: ContentRatingModel): ResultWrapper<Long, BaseErrorData<BaseErrorStatus>> {
        return try {
            val contentRatingId =
                contentRatingLocalDataSource.save(ContentRatingEntityModel.fromDomain(contentRating))
            ResultWrapper(success = contentRatingId)
        } catch (e: Exception) {
            logTimber().e("Error when trying to save rating: ${e.message}")
            ResultWrapper(error = BaseErrorData(BaseErrorStatus.DEFAULT_ERROR, e.message))
        }
    }

    /**
     * Passes straight through with no error wrapping, so exceptions from the local delete reach
     * the caller.
     */
    override fun delete(contentId: Int) {
        return contentRatingLocalDataSource.delete(contentId)
    }

    override fun deleteAll() {
        contentRatingLocalDataSource.deleteAll()
    }

    override suspend fun postContentRating(
        contentRatingList: List<ContentRatingModel>
    ): ResultWrapper<String, BaseErrorData<BaseErrorStatus>> {
        // The numeric rate becomes a string in the payload, so a rate of 4 is sent as "4".
        val ratingPayloadListMapped: List<ContentRatingPayloadModel> = contentRatingList.map {
            ContentRatingPayloadModel(
                uuid = it.uuid,
                idConteudo = it.contentId,
                rateAt = it.rateAt,
                reason = it.reason,
                rate = "${it.rate}",
                comment = it.comment
            )
        }
        val contentRatingListPayload =
            ContentRatingListPayloadModel(ratings = ratingPayloadListMapped)
        // The whole batch is posted under the first rating's user id, so the list must be
        // non-empty, because first() throws on an empty list.
        val userId = contentRatingList.first().userId
        val result =
            contentRatingRemoteDataSource.postContentRating(
                userId = userId,
                contentRatingList = contentRatingListPayload
            )
        // The returns inside apply leave postContentRating itself, so exactly one of the two
        // branches decides the result.
        result.apply {
            val successResponse: ApiResponse? = success
            if (successResponse != null) {
                // Clears every stored rating, not only those just posted, so any saved after the
                // list was read are lost as well.
                deleteAll()
                // A success with no message becomes an empty string, so success always carries a
                // non-null String.
                return ResultWrapper(successResponse.message ?: "")
            } else {
                // A result with neither success nor error gives a null message inside a
                // DEFAULT_ERROR result.
                val errorMessage = error?.errorMessage
                logTimber().e("Error when trying to post rating: $errorMessage")
                return ResultWrapper(error = BaseErrorData(BaseErrorStatus.DEFAULT_ERROR, errorMessage))
            }
        }
    }
}
