/*
 * Handles a pick from the nationality dropdown by index: stores the chosen country's id_2 as the
 * user's nationalityId, logs and reports its name, then redraws the nationality field and calls
 * populateCPF.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class NationalitySelectedHandler(
    private val countries: List<Pais>,
    private val fragment: RegisterPersonalDataFragment
) : (Int) -> Unit {
    override fun invoke(selectedIndex: Int) {
        countries[selectedIndex].also {
            fragment.viewModel.user.nationalityId = it.id_2
            fragment.logTimber()
                .d("[showNationalityDropdown] selected ${it.name}")
            fragment.sendEventUserNationality(it.name)
            fragment.populateNationality()
            fragment.populateCPF()
        }
    }
}
