/*
 * Decides whether the news feed is enabled by checking local conditions before asking the
 * repository.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.repository.NewsRepository

class IsNewsFeedEnabledUseCase(
    private val newsRepository: NewsRepository
) {

    fun run(params: Params): Boolean {
        // The checks run in order: connection, then premium, then free tasting. Only when all pass
        // is the repository asked, so a connected premium user in free tasting gets false without
        // that call.
        return when {
            !params.hasConnection -> false
            !params.isPremiumUser -> false
            params.isFreeTasting -> false
            else -> {
                newsRepository.isEnabled()
            }
        }
    }

    data class Params(
        val hasConnection: Boolean,
        val isPremiumUser: Boolean,
        val isFreeTasting: Boolean
    )

}
