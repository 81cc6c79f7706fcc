/*
 * Builds the home menu rows from parent categories grouped by section and appends them to a list
 * the caller owns. Sections are visited in the map's insertion order. Each section gets a title
 * row unless its id matches the whitebook section id, and then one row per parent category. The
 * COVID-19 category is passed to the view model together with the same list instead of getting a
 * plain row. Nothing is cleared first, so running it twice on one list duplicates the rows.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class DefaultSectionedCategoriesPopulator(
    private val viewModel: HomeMenuViewModel,
    private val homeMenuItems: ArrayList<HomeMenuUIModel>,
) : (LinkedHashMap<SectionModel, List<ParentCategoryModel>>) -> Unit {

    override fun invoke(groupedCategories: LinkedHashMap<SectionModel, List<ParentCategoryModel>>) {
        // populando o list destinado à RV com seções e parentCategories
        viewModel.logTimber().d("[handleDefaultSectionedParentCategories] Populating homeMenuItems with sections and parent categories (sectionParentCategoryList size ${groupedCategories.size})")
        // LinkedHashMap iteration follows insertion order, so the sections and their categories
        // appear in the order they were put into the map.
        for ((section, parentCategoryList) in groupedCategories) {
            // a seção de id 3 não recebe título
            if (section.id != SectionModel.WHITEBOOK_SECTION_ID) {
                // adicionando seção na lista
                viewModel.logTimber().d("[handleDefaultSectionedParentCategories] Adding section ${section.name}")
                homeMenuItems.add(SectionTitleItemUIModel(section.name, section.color))
            }
            // adicionando parentCategories na lista
            for (parentCategory in parentCategoryList) {
                viewModel.logTimber().d("[handleDefaultSectionedParentCategories] Adding parentCategory ${parentCategory.name}")
                // a categoria 527 (COVID-19) tem tratamento próprio
                if (parentCategory.categoryId == ParentCategoryModel.MENU_ITEM_ID_COVID19) {
                    // No row is added here; whatever this category contributes depends on the view
                    // model method, which gets the shared list.
                    viewModel.handleMenuItemCovid19(
                        homeMenuItems,
                        parentCategory
                    )
                } else {
                    homeMenuItems.add(HomeMenuItemUIModel(parentCategory))
                }
            }
        }
        // The logged size counts every row in the list, including rows that were there before this
        // call.
        viewModel.logTimber().d("[handleDefaultSectionedParentCategories] Finishing method (size ${homeMenuItems.size})")
    }
}
