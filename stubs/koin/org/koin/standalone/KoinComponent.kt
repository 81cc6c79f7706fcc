// Stand-in for Koin 1.0 (org.koin:koin-core, not served): the container started for the process,
// and injection into classes that are not Android components.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.module.Module

object StandAloneContext {
    lateinit var koinContext: KoinContext

    /** Loads the modules into a new container; a later start replaces the earlier one. */
    fun startKoin(modules: List<Module>): KoinContext = KoinContext(modules).also { koinContext = it }
}

interface KoinComponent

fun KoinComponent.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> KoinComponent.inject(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().get(name, T::class, parameters) }
