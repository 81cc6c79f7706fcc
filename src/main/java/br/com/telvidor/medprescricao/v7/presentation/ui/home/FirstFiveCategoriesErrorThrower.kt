/*
 * Failure handler for the first five categories lookup that turns every failure into a thrown
 * RuntimeException.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

internal object FirstFiveCategoriesErrorThrower : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        throw RuntimeException("[handleFirstFiveParentCategories] Error getting first five parent categories")
    }
}
