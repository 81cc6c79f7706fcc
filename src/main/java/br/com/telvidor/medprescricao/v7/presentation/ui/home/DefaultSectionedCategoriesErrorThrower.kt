/*
 * Failure handler for the sectioned categories lookup that turns every failure into a thrown
 * RuntimeException.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

internal object DefaultSectionedCategoriesErrorThrower : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        throw RuntimeException("Error getting grouped parent categories")
    }
}
