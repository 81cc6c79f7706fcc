/*
 * Groups parent categories by section into an ordered map. The padlock flag and the COVID-19 jobs
 * menu item state are read once. Then each section's parent categories are fetched with the
 * caller's free-user flag, and the COVID-19 category is filtered out when that item is disabled.
 * The result is always wrapped as success.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetGroupedParentCategoriesUseCase(
    private val contentRepository: ContentRepository
) : BaseUseCase<ResultWrapper<LinkedHashMap<SectionModel, List<ParentCategoryModel>>, Unit>, GetGroupedParentCategoriesUseCase.Params>() {

    data class Params(val isFreeUser: Boolean)

    override suspend fun run(params: Params): ResultWrapper<LinkedHashMap<SectionModel, List<ParentCategoryModel>>, Unit> {
        /**
         * Both flags are read before the loop, so every section is built from the same values.
         */
        val isHomePadLockEnabled = contentRepository.isHomePadlockIconEnabled()

        val covid19JobMenuItem = contentRepository.getCOVID19JobsMenuItemState()

        /**
         * A LinkedHashMap keeps sections in the order getAllSections returns them.
         */
        val groupedCategories = LinkedHashMap<SectionModel, List<ParentCategoryModel>>()

        contentRepository.getAllSections().forEach {
            var parentCategories =
                contentRepository.getAllParentCategories(it.id, params.isFreeUser, isHomePadLockEnabled)

            // Category 527 is left out while the COVID-19 jobs menu item is disabled
            if (!covid19JobMenuItem.enabled) {
                parentCategories = parentCategories.filter { category -> category.categoryId != ParentCategoryModel.MENU_ITEM_ID_COVID19 }
            }

            // A section whose categories are all filtered out still gets an entry, with an empty
            // list.
            groupedCategories[it] = parentCategories
        }

        return ResultWrapper(
            success = groupedCategories
        )
    }
}
