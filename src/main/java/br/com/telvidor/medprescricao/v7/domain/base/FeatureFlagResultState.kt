/*
 * Feature-flag outcome: enabled with data, disabled with nothing, or failed with an error.
 */
package br.com.telvidor.medprescricao.v7.domain.base

sealed class FeatureFlagResultState<DATA, ERROR> {
    class Enabled<DATA, ERROR>(val data: DATA) : FeatureFlagResultState<DATA, ERROR>()
    class Disabled<DATA, ERROR> : FeatureFlagResultState<DATA, ERROR>()
    class Error<DATA, ERROR>(val error: ERROR) : FeatureFlagResultState<DATA, ERROR>()
}
