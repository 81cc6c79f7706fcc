/*
 * Builds the COVID-19 forum URL for the current content when the remote forum flag is on and the
 * user is in its segment. run loads the configuration, checks the segment, fills the URL template,
 * and then records that the first access is over, so only the first successful call gets
 * isFirstAccess 1.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.data.covid19.COVID19ForumResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.COVID19Repository

/**
 * Return the forum URL with {contentId} replaced by the currentContentId parameter
 * and {isFirstAccess} replaced by "1" or "0"
 *
 * Return USER_IS_NOT_IN_FEATURE_SEGMENT if the user does not belong to the Feature Flag segment
 * Return FEATURE_FLAG_DISABLED if the feature flag is disabled or has no data
 */
class GetCOVID19ForumURLUseCase(private val covid19Repository: COVID19Repository) :
    BaseUseCase<ResultWrapper<String, BaseErrorStatus>, GetCOVID19ForumURLUseCase.Params>() {

    override suspend fun run(params: Params): ResultWrapper<String, BaseErrorStatus> {
        val dataCOVID19Forum = covid19Repository.getCOVID19Forum()
        // A null dataContent counts as a disabled flag; the check also lets the branches below use
        // it as non-null.
        return if (dataCOVID19Forum.enabled && dataCOVID19Forum.dataContent != null) {
            if (belongsToTheSegment(
                    params.currentContentId,
                    params.isProfessional,
                    params.hasCRM,
                    params.isOperatingAreaMedicine,
                    dataCOVID19Forum.dataContent
                )
            ) {
                val url = getURLForumWithContentId(
                    params.currentContentId,
                    covid19Repository.getIsTheFirstAccessToCOVID19Forum(),
                    dataCOVID19Forum.dataContent
                )
                // Saved after the URL is built, so this call still sees the stored value; failed
                // checks leave it unchanged.
                covid19Repository.saveIsTheFirstAccessToCOVID19Forum(false)
                return ResultWrapper(url)
            } else ResultWrapper(error = BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT)
        } else {
            ResultWrapper(error = BaseErrorStatus.FEATURE_FLAG_DISABLED)
        }
    }

    /**
     * True only if the content id is in the configured COVID-19 list and the user is professional,
     * has CRM and works in medicine.
     */
    private fun belongsToTheSegment(
        currentContentId: Int,
        isProfessional: Boolean,
        hasCRM: Boolean,
        isOperatingAreaMedicine: Boolean,
        dataCOVID19Forum: COVID19ForumResponseModel
    ) =
        dataCOVID19Forum.contentsCOVID19Ids.contains(currentContentId) && isProfessional && hasCRM && isOperatingAreaMedicine

    private fun getURLForumWithContentId(
        currentContentId: Int,
        isFirstAccessInTheSession: Boolean,
        dataCOVID19Forum: COVID19ForumResponseModel
    ): String {
        val isFirstAccess = if (isFirstAccessInTheSession) "1" else "0"
        // Every occurrence of each placeholder is replaced; for example, id 42 on a first access
        // gives 42 and 1, and a template without a placeholder is returned unchanged for that
        // part.
        return dataCOVID19Forum.discussionForumURL
            .replace("{contentId}", currentContentId.toString())
            .replace("{isFirstAccess}", isFirstAccess)
    }

    data class Params(
        val currentContentId: Int,
        val isProfessional: Boolean,
        val hasCRM: Boolean,
        val isOperatingAreaMedicine: Boolean
    )
}
