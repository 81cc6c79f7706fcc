/*
 * Handles the feature-flag result of the personalized-categories request. When the flag is
 * enabled, it passes the model and its experiment id to the view model. When the flag is disabled,
 * it removes the experiment entity for that id from the app-wide Snowplow client tracker.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.v7.domain.entity.ExperimentModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.snowplow.client.wrapper.ClientTrackerWrapper

class PersonalizedCategoriesFlagHandler(
    private val viewModel: HomeMenuViewModel
) : (FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>) -> Unit {
    override fun invoke(featureFlagModel: FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>) {
        // The enabled branch needs dataContent and its experimentId to be non-null; a missing one throws
        // NullPointerException at the !! below.
        val experimentId = featureFlagModel.dataContent?.experimentId
        if (featureFlagModel.enabled) {
            viewModel.handlePersonalizedCategories(featureFlagModel, experimentId!!)
        } else {
            val clientTrackerWrapper: ClientTrackerWrapper = WhitebookApp.clientTrackerWrapper
            // A disabled flag with no dataContent or no experimentId leaves the tracker untouched.
            experimentId?.let { clientTrackerWrapper.removeExperimentEntity(it) }
        }
    }
}
