/*
 * Builds the IsNewSignupEnabled use case for Koin, looking up its single dependency in the module
 * definition's container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewSignupEnabled
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class IsNewSignupEnabledFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, IsNewSignupEnabled> {
    override fun invoke(it: ParameterList): IsNewSignupEnabled {
        // The lookup type comes from the constructor parameter.
        return IsNewSignupEnabled(definition.koinContext.get())
    }
}
