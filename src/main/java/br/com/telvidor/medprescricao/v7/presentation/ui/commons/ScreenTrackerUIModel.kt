/*
 * Pairs a screen-tracking entity with an auto-track flag that defaults to true.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons

import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity

data class ScreenTrackerUIModel(
    val autoTrackEnabled: Boolean = true,
    val screenEntity: ScreenEntity?
)
