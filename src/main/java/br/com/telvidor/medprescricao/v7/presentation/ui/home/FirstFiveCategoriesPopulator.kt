/*
 * Fills the home menu list with only the first five parent categories of the first section in the
 * grouped map. Rows are appended to the caller's list, and the COVID-19 category is passed to the
 * view model in the same way as in the sectioned version. When the map is empty, or when the first
 * section has fewer than five categories, no rows are added and the problem is only logged as an
 * error.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class FirstFiveCategoriesPopulator(
    private val viewModel: HomeMenuViewModel,
    private val homeMenuItems: ArrayList<HomeMenuUIModel>,
) : (LinkedHashMap<SectionModel, List<ParentCategoryModel>>) -> Unit {

    override fun invoke(groupedCategories: LinkedHashMap<SectionModel, List<ParentCategoryModel>>) {
        // populando o list destinado à RV com as cinco parentCategories iniciais
        viewModel.logTimber().d("[handleFirstFiveParentCategories] Populating homeMenuItems with ParentCategory (sectionParentCategoryList size ${groupedCategories.size})")
        if (groupedCategories.isNotEmpty()) {
            // first() follows insertion order, so this is the section that was added first, and
            // all later sections are ignored.
            groupedCategories.entries.first().run {
                // Only the size check matters here. A list of 4 is logged as an error and adds no
                // rows, while a list of 8 adds just its first five.
                if (value.isNotEmpty() && value.size >= 5) {
                    // grava as cinco parentCategories iniciais
                    value.subList(0, 5).forEach { parentCategory ->
                        viewModel.logTimber().d("[handleFirstFiveParentCategories] Adding ParentCategory ${parentCategory.name}")
                        // a categoria 527 (COVID-19) tem tratamento próprio
                        if (parentCategory.categoryId == ParentCategoryModel.MENU_ITEM_ID_COVID19) {
                            viewModel.handleMenuItemCovid19(homeMenuItems, parentCategory)
                        } else {
                            homeMenuItems.add(HomeMenuItemUIModel(parentCategory))
                        }
                    }
                } else {
                    // The message is wrapped in a Throwable so the size is logged as an error
                    // entry; nothing is thrown.
                    viewModel.logTimber().e(Throwable("[handleFirstFiveParentCategories] List of parent category has size ${value.size}"))
                }
            }
        } else {
            viewModel.logTimber().e(Throwable("[handleFirstFiveParentCategories] Sections list is empty"))
        }
    }
}
