/*
 * Passes the repository's personalized-categories state through unchanged as a ResultWrapper of
 * Boolean. run is a plain, non-suspending call and this class has no base use case, so callers
 * invoke it directly.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetStateOfPersonalizedCategoriesUseCase(
    private val contentRepository: ContentRepository
) {
    fun run(): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        return contentRepository.getPersonalizedCategoriesState()
    }
}
