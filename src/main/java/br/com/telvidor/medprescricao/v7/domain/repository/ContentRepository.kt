/*
 * Declares the content catalogue contract: sections, parent categories, complete contents,
 * recently searched contents and several lists of content or category ids. Some methods return
 * plain lists and models, while the others return a ResultWrapper. In most of those wrappers the
 * error side is BaseErrorData<BaseErrorStatus>, but the two feature-flag id lookups use a bare
 * BaseErrorStatus. Flag-driven data comes wrapped in FeatureFlagModel, so callers check whether
 * the flag is enabled before they use its data.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.entity.ExperimentModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.PremiumIconTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel

interface ContentRepository {

    suspend fun getAllSections(): List<SectionModel>

    /**
     * The caller supplies the user's free status and whether premium icons must be checked, as
     * arguments.
     */
    suspend fun getAllParentCategories(
        sectionId: Int,
        isFreeUser: Boolean,
        needsToVerifyPremiumIcon: Boolean
    ): List<ParentCategoryModel>

    /**
     * Takes the same two arguments as getAllParentCategories but picks categories by id, and wraps
     * the result so that a failure comes back as error data.
     */
    suspend fun getParentCategoriesByIds(
        ids: List<Int>,
        isFreeUser: Boolean,
        needsToVerifyPremiumIcon: Boolean
    ): ResultWrapper<List<ParentCategoryModel>, BaseErrorData<BaseErrorStatus>>

    suspend fun getCompleteContentsByIds(ids: List<Int>): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>>

    suspend fun getRecentlySearchedContents(limit: Int): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>>

    fun getPersonalizedCategoriesState(): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>>

    fun setPersonalizedCategoriesState(isShowing: Boolean)

    /**
     * Nested wrapper: a flag model whose data is an experiment model holding a list of ids, looked
     * up for one speciality.
     */
    fun getPersonalizedCategoriesIds(speciality: Int): ResultWrapper<FeatureFlagModel<ExperimentModel<List<Int>>>, BaseErrorData<BaseErrorStatus>>

    fun getCOVID19JobsMenuItemState(): FeatureFlagModel<String>

    /**
     * Success data pairs a String with a list of content ids; the error side is a bare
     * BaseErrorStatus.
     */
    fun getSpecialityRecommendedContentsIds(specialityId: Int): ResultWrapper<FeatureFlagModel<Pair<String, List<Int>>>, BaseErrorStatus>

    fun getTopFiveSearchContentsIds(): ResultWrapper<FeatureFlagModel<List<Int>>, BaseErrorStatus>

    fun isHomePadlockIconEnabled(): Boolean

    suspend fun getContentWithCategoryById(contentId: Int): ResultWrapper<Content, BaseErrorData<BaseErrorStatus>>

    fun getPremiumIconType(): PremiumIconTypeDomain
}
