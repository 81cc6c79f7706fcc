/*
 * Provides a Koin factory for GetFormationYearsUseCase that needs nothing from the container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.GetFormationYearsUseCase
import org.koin.core.parameter.ParameterList

internal object GetFormationYearsUseCaseFactory :
    Function1<ParameterList, GetFormationYearsUseCase> {
    override fun invoke(it: ParameterList): GetFormationYearsUseCase {
        // With no container lookups, a singleton object is enough, and each call returns a new
        // instance.
        return GetFormationYearsUseCase()
    }
}
