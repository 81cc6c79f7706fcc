/*
 * Creates an IsHomePadlockIconEnabledUseCase for Koin by resolving a ContentRepository from the
 * module's instance registry with an empty parameter definition. The lookup is the same as in the
 * premium icon factory, and only the use case it builds differs.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.IsHomePadlockIconEnabledUseCase
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class IsHomePadlockIconEnabledUseCaseFactory(private val module: ModuleDefinition) : Function1<ParameterList, IsHomePadlockIconEnabledUseCase>,
    Lambda<IsHomePadlockIconEnabledUseCase>(1)
{
    override fun invoke(it: ParameterList): IsHomePadlockIconEnabledUseCase
    {
        val definition = module
        val parameters = emptyParameterDefinition()
        // A resolved object that is not a ContentRepository makes this cast throw
        // ClassCastException.
        val repository = definition.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentRepository::class, null, parameters)) as ContentRepository
        return IsHomePadlockIconEnabledUseCase(repository)
    }
}
