/*
 * Handles a pick from the country dropdown by index: stores the chosen country's id_2 on the user,
 * logs and reports its name, then redraws the country, state and phone fields in that order.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

internal class CountrySelectedHandler(
    private val countries: List<Pais>,
    private val fragment: RegisterPersonalDataFragment
) : Function1<Int, Unit> {
    override fun invoke(selectedIndex: Int) {
        // An index outside the list throws IndexOutOfBoundsException before any field changes.
        countries[selectedIndex].also {
            fragment.viewModel.user.countryId = it.id_2
            fragment.logTimber().d("[showCountryDropdown] selected ${it.name}")
            fragment.sendEventUserCountry(it.name)
            fragment.populateCountry()
            fragment.populateState()
            fragment.populateCellNumber()
        }

    }
}
