/*
 * Logs failures of the personalized-categories request through Timber, using a tag taken from the
 * given coroutine scope; an error whose errorBody is null is ignored.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.presentation.extensions.getTag
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

import kotlinx.coroutines.CoroutineScope

class PersonalizedCategoriesErrorHandler(
    private val scope: CoroutineScope
) : (BaseErrorData<BaseErrorStatus>) -> Unit {

    override fun invoke(error: BaseErrorData<BaseErrorStatus>) {
        val tag = scope.getTag()
        error.errorBody?.let { ex ->
            val message = "Error getting personalized categories - $error"
            // A body that is a BaseErrorStatus flagged as not throwable is logged at debug level.
            // Any other body is logged at error level as a Throwable wrapping the message, which
            // includes the error's string form.
            if (ex is BaseErrorStatus && ex.isNotThrowable()) {
                error.logTimber(tag).d(message)
            } else {
                error.logTimber(tag).e(Throwable(message))
            }
        }
    }
}
