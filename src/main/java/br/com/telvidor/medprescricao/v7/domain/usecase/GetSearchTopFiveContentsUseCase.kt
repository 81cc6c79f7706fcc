/*
 * Loads the complete content models for a feature-flagged list of top search contents. The
 * repository is first asked for content ids, and extractResult turns that answer into an Enabled,
 * Disabled or Error state. Only Enabled leads to a second repository call that loads the contents
 * for those ids. The other two states come back on the error side of ResultWrapper.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.extensions.extractResult
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetSearchTopFiveContentsUseCase(
    private val contentRepository: ContentRepository
) : NoParamsBaseUseCase<ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>>>() {

    override suspend fun run(): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>> {
        return when (val featureFlagResult = contentRepository.getTopFiveSearchContentsIds().extractResult()) {
            is FeatureFlagResultState.Enabled -> {
                contentRepository.getCompleteContentsByIds(featureFlagResult.data)
            }
            is FeatureFlagResultState.Disabled -> {
                ResultWrapper(
                    error = BaseErrorData(BaseErrorStatus.FEATURE_FLAG_DISABLED)
                )
            }
            is FeatureFlagResultState.Error -> {
                // Keeps the error carried by the Error state instead of FEATURE_FLAG_DISABLED, so
                // callers can tell a failed id lookup from a switched-off flag.
                ResultWrapper(
                    error = BaseErrorData(featureFlagResult.error)
                )
            }
        }
    }
}
