/*
 * Turns a feature-flag result wrapper into a three-way state: enabled with its data, disabled, or
 * error.
 */
package br.com.telvidor.medprescricao.v7.domain.extensions

import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel

fun <DATA, ERROR> ResultWrapper<FeatureFlagModel<DATA>?, ERROR>.extractResult(): FeatureFlagResultState<DATA, ERROR> {
    // A non-null success is checked first. An enabled flag requires dataContent to be non-null,
    // and a null success requires error to be non-null; otherwise the !! throws.
    return if (this.success != null) {
        if (this.success.enabled) {
            return FeatureFlagResultState.Enabled(this.success.dataContent!!)
        } else {
            return FeatureFlagResultState.Disabled()
        }
    } else {
        FeatureFlagResultState.Error(this.error!!)
    }
}
