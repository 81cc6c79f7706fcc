// Stand-in for Koin 1.0 (org.koin:koin-core, not served): a small dependency container with only
// the members that the project calls. Written from the project's callers.
package org.koin.core

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.dsl.module.Module
import kotlin.reflect.KClass

/** One definition: built anew on each request (factory) or once per container (single). */
class BeanDefinition<T : Any>(
    val name: String,
    val clazz: KClass<T>,
    val isSingle: Boolean,
    val definition: (ParameterList) -> T
)

/** Holds the definitions of the loaded modules and resolves them by type and name. */
class KoinContext(modules: List<Module>) {
    val definitions = mutableListOf<BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any>()

    init {
        modules.forEach { definitions += it(this).definitions }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(name: String, clazz: KClass<T>, parameters: ParameterDefinition): T {
        val found = definitions.filter { it.clazz == clazz && (name.isEmpty() || it.name == name) }
        val bean = (found.firstOrNull { it.name == name } ?: found.singleOrNull()
            ?: throw IllegalStateException("No definition found for '${clazz.java.name}' named '$name'")) as BeanDefinition<T>
        if (!bean.isSingle) return bean.definition(parameters())
        return synchronized(singles) { singles.getOrPut(bean) { bean.definition(parameters()) } as T }
    }
}
