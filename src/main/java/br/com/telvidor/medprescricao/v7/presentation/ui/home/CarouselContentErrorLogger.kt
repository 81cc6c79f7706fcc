/*
 * Logs a failed carousel content lookup as an error through the logger obtained from the given
 * coroutine scope, using the error's string form as the message.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

import kotlinx.coroutines.CoroutineScope

internal class CarouselContentErrorLogger(
    private val scope: CoroutineScope,
) : (BaseErrorData<BaseErrorStatus>) -> Unit {

    override fun invoke(error: BaseErrorData<BaseErrorStatus>) {
        scope.logTimber().e(error.toString())
    }
}
