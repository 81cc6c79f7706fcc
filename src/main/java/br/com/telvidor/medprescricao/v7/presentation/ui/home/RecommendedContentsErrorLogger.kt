/*
 * Handles a failed recommended contents lookup. It logs the error at debug level and decrements
 * the Espresso idling counter, so UI tests waiting on this load stop waiting even when the load
 * fails.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class RecommendedContentsErrorLogger(
    private val viewModel: HomeMenuViewModel,
) : (BaseErrorData<BaseErrorStatus>) -> Unit {

    override fun invoke(error: BaseErrorData<BaseErrorStatus>) {
        viewModel.logTimber().d("[handleRecommendedContents] error: $error")
        EspressoIdlingResource.decrement()
    }
}
