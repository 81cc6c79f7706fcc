/*
 * Opens a date bottom sheet titled with the birthday string, passing the start, max and min dates
 * in that order. A picked date is written into the birthday input and then reported through the
 * fragment's birthday event.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DateSelectorBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.WBFormInput

import java.util.Date

internal class BirthdayPickerAction(
    private val fragment: RegisterPersonalDataFragment,
    private val minRegisterDate: Date,
    private val maxRegisterDate: Date,
    private val startRegisterDate: Date
) : Function0<Unit> {

    override fun invoke() {
        // Without a fragment manager, as when the fragment is detached, nothing is shown.
        fragment.fragmentManager?.let {
            DateSelectorBottomSheet.build(
                startRegisterDate,
                maxRegisterDate,
                minRegisterDate,
                fragment.getString(R.string.account_birthday)
            )
                .setOnDateSelectedListener { date ->
                    fragment.logTimber().d("onDateSelectedListener: $date")
                    // The view is looked up only when a date arrives, and the non-null assertion
                    // throws if the fragment's view no longer exists.
                    fragment.view!!.findViewById<WBFormInput>(R.id.wbFormInput_register_birthday).setDateText(date)
                    // Sent only after the input shows the picked date.
                    fragment.sendEventUserBirthday()
                }
                .show(it)
        }
    }
}
