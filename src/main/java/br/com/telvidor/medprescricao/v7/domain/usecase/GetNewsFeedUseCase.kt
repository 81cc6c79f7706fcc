/*
 * Loads the first page of the portal news feed and puts the pinned item at its head when one is
 * available. Only the feed fetch decides success: without a feed list the result is a default
 * error, and the pinned item is never requested. A pinned fetch with no data leaves the feed
 * unchanged.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.domain.repository.NewsRepository

class GetNewsFeedUseCase(
    private val newsRepository: NewsRepository
) : NoParamsBaseUseCase<ResultWrapper<List<PortalNewsFeedDetailsModel>, BaseErrorData<BaseErrorStatus>>>() {
    override suspend fun run(): ResultWrapper<List<PortalNewsFeedDetailsModel>, BaseErrorData<BaseErrorStatus>> {
        // Offset 0 requests the feed from its start.
        val offset = 0
        val portalNewsFeedList = newsRepository.getPortalNewsFeed(offset).success
        if (portalNewsFeedList != null) {
            val pinnedNewsFeed = newsRepository.getPinnedNewsFeed().success?.dataContent
            return if (pinnedNewsFeed != null) {
                val pinnedNewsFeedList =
                    addPinnedNewsFeedOnFirstPosition(portalNewsFeedList, pinnedNewsFeed)
                ResultWrapper(pinnedNewsFeedList)
            } else {
                ResultWrapper(portalNewsFeedList)
            }
        }
        // Any failure of the feed fetch collapses into DEFAULT_ERROR, and the repository's own
        // error is not passed on.
        return ResultWrapper(error = BaseErrorData(BaseErrorStatus.DEFAULT_ERROR))
    }

    private fun addPinnedNewsFeedOnFirstPosition(
        portalNewsFeedList: List<PortalNewsFeedDetailsModel>,
        pinnedNewsFeed: PortalNewsFeedDetailsModel
    ): List<PortalNewsFeedDetailsModel> {
        // The feed is copied into a new mutable list rather than modified in place. For example,
        // feed [A, B] with pinned P gives [P, A, B].
        return portalNewsFeedList.toMutableList().apply {
            add(0, pinnedNewsFeed)
        }
    }
}
