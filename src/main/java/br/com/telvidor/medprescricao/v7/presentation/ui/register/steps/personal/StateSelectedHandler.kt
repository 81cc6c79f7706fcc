/*
 * Handles a pick from the state dropdown by index: stores the whole Estado on the user, where the
 * other handlers store only id_2, logs and reports its code, then redraws the state field.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class StateSelectedHandler(
    private val states: List<Estado>,
    private val fragment: RegisterPersonalDataFragment
) : (Int) -> Unit {
    override fun invoke(selectedIndex: Int) {
        states[selectedIndex].also {
            fragment.viewModel.user.state = it
            fragment.logTimber().d("[showStateDropdown] selected ${it.code}")
            fragment.sendEventUserState(it.code)
            fragment.populateState()
        }
    }
}
