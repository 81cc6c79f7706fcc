// Stand-in for Koin 1.0 (org.koin:koin-core, not served): the receiver of module { }.
package org.koin.dsl.context

import org.koin.core.BeanDefinition
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

class ModuleDefinition(val koinContext: KoinContext) {
    val definitions = mutableListOf<BeanDefinition<*>>()

    /**
     * A repeated type and name is kept here; Koin 1.0 throws instead.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: (ParameterList) -> T) {
        definitions += BeanDefinition(name, T::class, true, definition)
    }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterList) -> T) {
        definitions += BeanDefinition(name, T::class, false, definition)
    }

    inline fun <reified T : Any> get(name: String = ""): T = koinContext.get(name, T::class, emptyParameterDefinition())
}
