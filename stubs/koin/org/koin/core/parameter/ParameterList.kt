// Stand-in for Koin 1.0 (org.koin:koin-core, not served): the parameters handed to a definition.
package org.koin.core.parameter

typealias ParameterDefinition = () -> ParameterList

@Suppress("UNCHECKED_CAST")
class ParameterList(vararg val values: Any?) {
    operator fun <T> component1(): T = values[0] as T
    operator fun <T> component2(): T = values[1] as T
    operator fun <T> component3(): T = values[2] as T
}

fun parametersOf(vararg value: Any?) = ParameterList(*value)

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
