/*
 * Saves ratings through the local data source with no server and checks that each content keeps a
 * single rating, and that both single and bulk deletion work.
 */
package br.com.telvidor.medprescricao.v7.data.rating.local

import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentRatingLocalDataSourceTest {

    private val dataSource = ContentRatingLocalDataSource()

    /**
     * Every rating is for user 5 and takes its uuid from its rate, so two ratings for one content
     * differ only in uuid and rate.
     */
    private fun rating(contentId: Int, rate: Int) =
        ContentRatingEntityModel.fromDomain(ContentRatingModel(5, "uuid-$rate", rate, "Errado", "", "2020-01-01", contentId))

    @Test
    fun `a content keeps one rating, the last one saved`() {
        val first = dataSource.save(rating(7, 3))
        // Saving a second rating for content 7 returns the same value as the first save, and the
        // later lookup finds only rate 5.
        assertEquals(first, dataSource.save(rating(7, 5)))
        dataSource.save(rating(8, 4))

        assertEquals(listOf(5), dataSource.findRatingByContentId(7).map { it.rate })
        // getAllRatings returns content 7 and then 8, compared as domain models.
        assertEquals(listOf(rating(7, 5).toDomain(), rating(8, 4).toDomain()), dataSource.getAllRatings().map { it.toDomain() })
    }

    @Test
    fun `delete removes one content's rating and deleteAll every rating`() {
        dataSource.save(rating(7, 3))
        dataSource.save(rating(8, 4))

        dataSource.delete(7)
        assertEquals(listOf(8), dataSource.getAllRatings().map { it.contentId })
        dataSource.deleteAll()
        assertEquals(0, dataSource.getAllRatings().size)
    }
}
