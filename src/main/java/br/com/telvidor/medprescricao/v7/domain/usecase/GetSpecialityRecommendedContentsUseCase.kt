/*
 * Builds one titled section of recommended contents for a speciality, returned as a map from the
 * section title to the loaded contents. run admits only a fixed set of speciality ids.
 * getSpecialityRecommendedContentsIds then reads a feature-flagged pair of title and content ids.
 * getCompleteContentsLinkedHashMap loads the full contents for those ids and places them under
 * that title. A segment miss, a disabled or failed flag, and a loading failure all come back on
 * the error side of ResultWrapper.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.extensions.extractResult
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetSpecialityRecommendedContentsUseCase(
    private val contentRepository: ContentRepository
) : BaseUseCase<ResultWrapper<LinkedHashMap<String, List<CompleteContentModel>>, BaseErrorData<BaseErrorStatus>>, Int?>() {

    override suspend fun run(params: Int?): ResultWrapper<LinkedHashMap<String, List<CompleteContentModel>>, BaseErrorData<BaseErrorStatus>> {
        return when {
            // A null id is not in the list, so it also takes this branch, which means params!! in
            // the else branch cannot throw. For example, 10 goes on to the flag lookup, while 11
            // or null returns USER_IS_NOT_IN_FEATURE_SEGMENT without calling the repository.
            params !in listOf(3, 6, 10, 15, 20, 23, 39, 42, 46) -> {
                return ResultWrapper(
                    error = BaseErrorData(BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT)
                )
            }
            else -> getSpecialityRecommendedContentsIds(specialityId = params!!)
        }
    }

    internal suspend fun getSpecialityRecommendedContentsIds(specialityId: Int): ResultWrapper<LinkedHashMap<String, List<CompleteContentModel>>, BaseErrorData<BaseErrorStatus>> {
        return when (val featureFlagResult = contentRepository.getSpecialityRecommendedContentsIds(specialityId).extractResult()) {
            is FeatureFlagResultState.Enabled -> {
                // The Enabled data destructures with the section title first and the content ids
                // second.
                val (sectionTitle, contentIds) = featureFlagResult.data
                getCompleteContentsLinkedHashMap(
                    sectionTitle = sectionTitle,
                    contentsIds = contentIds
                )
            }
            is FeatureFlagResultState.Disabled -> {
                ResultWrapper(
                    error = BaseErrorData(BaseErrorStatus.FEATURE_FLAG_DISABLED)
                )
            }
            is FeatureFlagResultState.Error -> {
                ResultWrapper(
                    error = BaseErrorData(featureFlagResult.error)
                )
            }
        }
    }

    internal suspend fun getCompleteContentsLinkedHashMap(sectionTitle: String, contentsIds: List<Int>): ResultWrapper<LinkedHashMap<String, List<CompleteContentModel>>, BaseErrorData<BaseErrorStatus>> {
        val completeContentsResult = contentRepository.getCompleteContentsByIds(contentsIds)

        // A success holds exactly one entry keyed by the section title. If the loaded contents are
        // null, no map is built and the repository's error is passed on as it came back.
        return completeContentsResult.success?.let {
            ResultWrapper(
                success = linkedMapOf(Pair(sectionTitle, it))
            )
        } ?: ResultWrapper(error = completeContentsResult.error)
    }

}
