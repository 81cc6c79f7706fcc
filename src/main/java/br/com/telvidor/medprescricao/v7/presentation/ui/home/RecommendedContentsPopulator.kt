/*
 * Inserts recommended content sections near the top of the home menu list and then signals the
 * Espresso idling resource. For each section title it inserts a title row, a row of content cards
 * and a most-accessed title row. These go after a leading benefit or free tasting item when one of
 * those is first.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardItem

internal class RecommendedContentsPopulator(
    private val viewModel: HomeMenuViewModel,
    private val homeMenuItems: ArrayList<HomeMenuUIModel>,
) : (LinkedHashMap<String, List<CompleteContentModel>>) -> Unit {

    override fun invoke(recommendedContents: LinkedHashMap<String, List<CompleteContentModel>>) {
        // homeMenuItems.first() throws on an empty list, so the caller's list must already hold at
        // least one row whenever the map has entries.
        recommendedContents.forEach { (sectionTitle, contents) ->
            val firstItemIsCarouselBenefitItem = homeMenuItems.first() is CarouselBenefitItemUIModel
            val firstItemIsFreeTastingItem = homeMenuItems.first() is FreeTastingItemUIModel

            viewModel.logTimber().d("[handleRecommendedContents] firstItemIsCarouselBenefitItem: $firstItemIsCarouselBenefitItem - firstItemIsFreeTastingItem: $firstItemIsFreeTastingItem")
            // Every section inserts at the same index, so later map entries end up above earlier
            // ones. With a benefit item first and sections A then B, the list becomes benefit, B's
            // three rows, then A's three rows.
            val firstIndex = if (firstItemIsCarouselBenefitItem || firstItemIsFreeTastingItem) 1 else 0

            viewModel.logTimber().d("[handleRecommendedContents] first index: $firstIndex")
            homeMenuItems.add(firstIndex, SectionTitleItemUIModel(sectionTitle, "#000000"))
            homeMenuItems.add(
                firstIndex + 1, RecommendedContentsItemUIModel(
                    contents.map { completeContent -> ContentCardItem.fromDomain(completeContent) }
                )
            )
            homeMenuItems.add(firstIndex + 2, SectionTitleItemUIModel("MAIS ACESSADOS", "#000000"))

            viewModel.logTimber().d("[handleRecommendedContents] list size after recommend contents: ${homeMenuItems.size}")
        }
        // The counter is decremented once after all sections, not once per section, and this also
        // happens when the map is empty.
        EspressoIdlingResource.decrement()
    }
}
