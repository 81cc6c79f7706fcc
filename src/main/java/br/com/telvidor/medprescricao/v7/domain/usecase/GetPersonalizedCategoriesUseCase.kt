/*
 * Decides whether a user may see personalized parent categories and, if so, loads them through a
 * feature-flagged experiment. run first checks the User fields and the segment rule: the user must
 * not be free and must be three or more years from graduation. If the user passes,
 * getCategoriesFromRepository asks the repository for the experiment's category ids and branches
 * on the flag state. handleEnabledResponseFromGetPersonalizedCategoriesId then resolves those ids
 * into ParentCategoryModel objects and keeps the experimentId. Every rejection comes back as a
 * ResultWrapper error, not an exception.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ExperimentModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.extensions.extractResult
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetPersonalizedCategoriesUseCase(
    private val contentRepository: ContentRepository
) : BaseUseCase<ResultWrapper<FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>, BaseErrorData<BaseErrorStatus>>, User>() {

    /**
     * Inclusive threshold for the segment rule: a formationYearDiff of 3 qualifies and 2 does not.
     */
    private val VALID_GRADUATION_YEAR = 3

    override suspend fun run(params: User): ResultWrapper<FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>, BaseErrorData<BaseErrorStatus>> {
        // A missing specialtyId or formationYearDiff reports the same
        // USER_IS_NOT_IN_FEATURE_SEGMENT status as a failed segment check, so callers can only
        // tell them apart by errorMessage.
        val specialtyId = params.specialtyId ?: return ResultWrapper(
            error = BaseErrorData(errorBody = BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT, errorMessage = "Invalid specialtyId param")
        )
        val formationYearDiff = params.formationYearDiff ?: return ResultWrapper(
            error = BaseErrorData(errorBody = BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT, errorMessage = "Invalid graduationYearDiff param")
        )
        val isFreeUser = params.isFreeUser
        val hasThreeOrMoreYearsSinceGraduation = hasThreeOrMoreYearsSinceGraduation(formationYearDiff)
        // Both conditions must hold. For example, a free user with a diff of 5 gets the error, and
        // the message records both booleans ("isFreeUser: true -
        // hasThreeOrMoreYearsSinceGraduation: true").
        return if (!isFreeUser && hasThreeOrMoreYearsSinceGraduation) {
            getCategoriesFromRepository(specialtyId)
        } else {
            ResultWrapper(error = BaseErrorData(errorBody = BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT, errorMessage = "isFreeUser: $isFreeUser - hasThreeOrMoreYearsSinceGraduation: $hasThreeOrMoreYearsSinceGraduation"))
        }
    }

    private suspend fun getCategoriesFromRepository(specialtyId: Int): ResultWrapper<FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>, BaseErrorData<BaseErrorStatus>> {
        val response = contentRepository.getPersonalizedCategoriesIds(specialtyId)
        // A disabled flag is returned as a success with enabled = false, not as an error, so
        // callers must check enabled and not only whether success is present.
        return when (val state = response.extractResult()) {
            is FeatureFlagResultState.Enabled -> handleEnabledResponseFromGetPersonalizedCategoriesId(state.data, specialtyId)
            is FeatureFlagResultState.Disabled -> ResultWrapper(success = FeatureFlagModel(enabled = false))
            is FeatureFlagResultState.Error -> ResultWrapper(error = state.error)
        }
    }

    /**
     * Given a list of ids, it asks for their parent categories and wraps them as enabled with the
     * same experimentId. isFreeUser is passed as false because run only reaches this path for
     * non-free users. If experimentContent is null, the result is
     * FEATURE_FLAG_ENABLED_WITHOUT_DATA.
     */
    private suspend fun handleEnabledResponseFromGetPersonalizedCategoriesId(experiment: ExperimentModel<List<Int>>, specialtyId: Int): ResultWrapper<FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>, BaseErrorData<BaseErrorStatus>> {
        return experiment.experimentContent?.let { parentCategoriesIds ->
            contentRepository.getParentCategoriesByIds(parentCategoriesIds, isFreeUser = false, needsToVerifyPremiumIcon = false).transform(
                mapperSuccessFunction = { parentCategories ->
                    FeatureFlagModel(
                        enabled = true,
                        dataContent = ExperimentModel(
                            experimentId = experiment.experimentId,
                            experimentContent = parentCategories
                        )
                    )
                },
                mapperErrorFunction = {
                    it!!
                }
            )
        } ?: ResultWrapper(
            error = BaseErrorData(
                errorBody = BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA,
                errorMessage = "Personalized categories ids from specialtyId $specialtyId is enabled but without data"
            )
        )
    }

    private fun hasThreeOrMoreYearsSinceGraduation(graduationYearDiff: Int): Boolean {
        return graduationYearDiff >= VALID_GRADUATION_YEAR
    }

}
