/*
 * Implements the content repository by reading feature flags and personalized-category settings
 * from a remote data source, and menus, database content, shared preferences and remote-config
 * values from a local data source. Most methods read one source and map the raw result into domain
 * models. Results are wrapped in ResultWrapper, which holds either the data or the error, with the
 * other left null. Complete content models are built by mapToCompleteContent, which fills in a
 * content's category before looking up that category's parent. Several database lookups catch
 * failures and return error wrappers, or skip the entry, instead of throwing.
 */
package br.com.telvidor.medprescricao.v7.data.content

import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.v7.data.base.toDomain
import br.com.telvidor.medprescricao.v7.data.content.mapper.MenuItemToDomainMapper
import br.com.telvidor.medprescricao.v7.data.content.mapper.MenuToDomainMapper
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.entity.ExperimentModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.PremiumIconTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

class ContentRepositoryImpl(
        private val remoteDataSource: ContentRemoteDataSource,
        private val localDataSource: ContentLocalDataSource
) : ContentRepository {

    /**
     * Returns CROWN without consulting either data source.
     */
    override fun getPremiumIconType(): PremiumIconTypeDomain {
        return PremiumIconTypeDomain.CROWN
    }

    override fun isHomePadlockIconEnabled(): Boolean {
        return remoteDataSource.isHomePadlockIconEnabled()
    }

    override suspend fun getAllSections(): List<SectionModel> {
        return localDataSource.getAllMenus().map { MenuToDomainMapper.map(it) }
    }

    /**
     * isFreeUser is used twice: once to filter the local query and again by the mapper for each
     * item.
     */
    override suspend fun getAllParentCategories(sectionId: Int, isFreeUser: Boolean, needsToVerifyPremiumIcon: Boolean): List<ParentCategoryModel> {
        return localDataSource.getAllMenuItems(sectionId, isFreeUser).map { MenuItemToDomainMapper.map(it, isFreeUser, needsToVerifyPremiumIcon) }
    }

    override fun getPersonalizedCategoriesIds(speciality: Int): ResultWrapper<FeatureFlagModel<ExperimentModel<List<Int>>>, BaseErrorData<BaseErrorStatus>> {
        remoteDataSource.getPersonalizedCategoriesIds().run {
            val isEnabled = this.androidConfig.enabled
            val experimentId = this.androidConfig.experimentId
            // find takes the first entry whose specialtyId matches. The return inside let exits
            // the whole method, so the error wrapper below is built only when no entry matches.
            // The flag's enabled value is passed through as it is, so a disabled flag with a
            // matching specialty still gives a success wrapper with isEnabled false.
            this.androidConfig.specialtyList.find { it.specialtyId == speciality }?.let {
                return mapToPersonalizedCategoriesIdsResult(
                        isEnabled,
                        experimentId,
                        it.categoryIds)
            }
        }
        return ResultWrapper(null, BaseErrorData(BaseErrorStatus.USER_IS_NOT_IN_FEATURE_SEGMENT, errorMessage = "SpecialtyList does not have specialtyId: $speciality"))
    }

    private fun mapToPersonalizedCategoriesIdsResult(isEnabled: Boolean, experimentId: Int, categoryIds: List<Int>): ResultWrapper<FeatureFlagModel<ExperimentModel<List<Int>>>, BaseErrorData<BaseErrorStatus>> {
        return ResultWrapper(FeatureFlagModel(isEnabled, ExperimentModel(experimentId, categoryIds)), null)
    }

    override suspend fun getParentCategoriesByIds(ids: List<Int>, isFreeUser: Boolean, needsToVerifyPremiumIcon: Boolean): ResultWrapper<List<ParentCategoryModel>, BaseErrorData<BaseErrorStatus>> {
        try {
            // Any exception from the query or from the mapping turns into DEFAULT_ERROR carrying
            // the exception's message.
            return ResultWrapper(localDataSource.getMenuItemsByCategoriesIdsFromDatabase(ids).map { MenuItemToDomainMapper.map(it, isFreeUser, needsToVerifyPremiumIcon) }, null)
        } catch (e: Exception) {
            return ResultWrapper(null, BaseErrorData(BaseErrorStatus.DEFAULT_ERROR, errorMessage = e.message))
        }
    }

    override fun getPersonalizedCategoriesState(): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        return ResultWrapper(localDataSource.getPersonalizedCategoriesStateFromSharedPreferences(), null)
    }

    override fun setPersonalizedCategoriesState(isShowing: Boolean) {
        localDataSource.savePersonalizedCategoriesStateOnSharedPreferences(isShowing)
    }

    override fun getTopFiveSearchContentsIds(): ResultWrapper<FeatureFlagModel<List<Int>>, BaseErrorStatus> {
        return with(localDataSource.getTopFiveSearchContentsIdFromRemoteConfig().toDomain()) {
            // The error is returned only when the flag is explicitly true and has no data. In
            // every other case the model itself is returned: for example, enabled false with null
            // data, or enabled null, both give a success wrapper.
            if (this.enabled == true && this.dataContent == null) {
                ResultWrapper(null, BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA)
            } else {
                ResultWrapper(this, null)
            }
        }
    }

    override fun getSpecialityRecommendedContentsIds(specialityId: Int): ResultWrapper<FeatureFlagModel<Pair<String, List<Int>>>, BaseErrorStatus> {
        // The comparison with == false means a null enabled value does not stop the lookup; only
        // an explicit false does.
        if (localDataSource.getSpecialityRecommendedFeatureEnabledFromRemoteConfig().enabled == false) {
            return ResultWrapper(null, BaseErrorStatus.FEATURE_FLAG_DISABLED)
        }

        localDataSource.getSpecialityRecommendedContentsIdFromRemoteConfig(specialityId).toDomain().run {
            // When the flag is true, a null contents list and an empty one are both treated as
            // missing data. When the flag is not true, toPair still runs, and it turns null
            // contents into an empty list.
            if (this.enabled == true && (this.dataContent?.contents == null || this.dataContent?.contents?.isEmpty() == true)) {
                return ResultWrapper(null, BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA)
            }

            return ResultWrapper(
                    FeatureFlagModel(enabled = this.enabled, dataContent = this.dataContent?.toPair()),
                    null
            )
        }
    }

    override suspend fun getCompleteContentsByIds(ids: List<Int>): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>> {
        logTimber().v("Trying to get contents: $ids")
        val completeContents = mutableListOf<CompleteContentModel>()
        // Each id is fetched on its own. A missing row makes !! throw, and that error is logged
        // and skipped, so the returned list can be shorter than ids and is never an error wrapper.
        // For example, ids [1, 2, 3] with 2 absent gives two models.
        ids.forEach { contentId ->
            try {
                completeContents.add(
                        mapToCompleteContent(localDataSource.getContentFromDatabaseById(contentId)!!))
            } catch (error: Exception) {
                logTimber().e("Error when trying to get contentId: $contentId - ${error.message}")
            }
        }

        return ResultWrapper(completeContents, null)
    }

    /**
     * Attaches the content's category and resolves its parent category.
     */
    private fun mapToCompleteContent(content: Content, searchCount: Int? = null): CompleteContentModel {
        // This step mutates the passed content. The !! checks throw when contentId, the category's
        // parentId or the parent lookup is null, and callers rely on their own catch blocks to
        // handle that.
        content.category = localDataSource.getCategoryFromDatabaseByContentId(content.contentId!!)
        val parentCategory = localDataSource.getParentCategoryByIdFromDatabase(content.category?.parentId!!)!!

        return CompleteContentModel(
                parentCategory = parentCategory,
                content = content,
                viewCount = searchCount
        )
    }

    /**
     * Maps each recently searched content and its search count to a CompleteContentModel.
     */
    override suspend fun getRecentlySearchedContents(limit: Int): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>> {
        val recentSearches: MutableList<CompleteContentModel> = mutableListOf()
        try {
            // A null query result logs and yields an empty success list. addAll returns a non-null
            // Boolean, so the elvis branch runs only when the query itself returned null.
            localDataSource.getRecentlySearchedContentsFromDatabase(limit)?.let {
                recentSearches.addAll(it.map { (content, searchCount) ->
                    mapToCompleteContent(content, searchCount)
                })
            }?: logTimber().d("Recent search is null")
            return ResultWrapper(recentSearches, null)
        } catch (error: Exception) {
            logTimber().e("Error when trying to get recently searched contents: ${error.message}")
            // Any failure, including one thrown by mapToCompleteContent, discards the models
            // already collected and reports DATA_NOT_FOUND.
            return ResultWrapper(null, BaseErrorData(BaseErrorStatus.DATA_NOT_FOUND, error.message))
        }
    }

    override suspend fun getContentWithCategoryById(contentId: Int): ResultWrapper<Content, BaseErrorData<BaseErrorStatus>> {
        try {
            // A missing content, a missing category or a null contentId all end in the catch
            // below, which returns DATA_NOT_FOUND with the exception's message.
            val content = localDataSource.getContentFromDatabaseById(contentId)
                    ?: throw Exception("Content not found")
            val category = localDataSource.getCategoryFromDatabaseByContentId(content.contentId!!)
                    ?: throw Exception("Category not found")
            content.category = category
            return ResultWrapper(content, null)
        } catch (error: Exception) {
            logTimber().e("Error when trying to get content ($contentId with category by id: ${error.message}")
            return ResultWrapper(null, BaseErrorData(BaseErrorStatus.DATA_NOT_FOUND, error.message))
        }
    }

    override fun getCOVID19JobsMenuItemState(): FeatureFlagModel<String> =
            with(localDataSource.getCOVID19JobsMenuItemState()) {
                // The source's data field becomes dataContent without any change.
                FeatureFlagModel(enabled = this.enabled, dataContent = this.data)
            }
}
