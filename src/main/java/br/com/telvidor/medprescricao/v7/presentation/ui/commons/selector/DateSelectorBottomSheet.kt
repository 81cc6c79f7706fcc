/*
 * Bottom-sheet dialog for picking a date within optional minimum and maximum bounds, which passes
 * the chosen date to a callback. build checks the bounds and packs them into fragment arguments.
 * onCreateView reads them back into fields, or reads the saved state after recreation, and
 * onSaveInstanceState writes them out again. onViewCreated then applies the title and configures
 * the picker. Selection is refused with a toast while the picked date lies outside the bounds. The
 * callback lives only in a field and is not saved, so after recreation it is null until it is set
 * again.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.after
import br.com.telvidor.medprescricao.commom.data.before
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.extensions.showToast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.security.InvalidParameterException
import java.util.Date

class DateSelectorBottomSheet : BottomSheetDialogFragment() {

    /**
     * While this is null, a valid selection only dismisses the sheet.
     */
    private var onDateSelectedListener: ((Date) -> Unit)? = null

    private var selectedDate: Date? = null
    private var maxDate: Date? = null
    private var minDate: Date? = null
    private var title: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must run before onViewCreated, which reads the title and bounds from these fields.
        extractParams(savedInstanceState)
        return inflater.inflate(R.layout.bottom_sheet_date_selector, container, false)
    }

    // Reads the saved state if present, otherwise the fragment arguments
    private fun extractParams(bundle: Bundle?) {
        (bundle ?: arguments)?.let {
            (it.getSerializable(START_DATE))?.let { selectedDate = (it as? Date) }
            (it.getSerializable(MAX_DATE))?.let { maxDate = (it as? Date) }
            (it.getSerializable(MIN_DATE))?.let { minDate = (it as? Date) }
            (it.getString(TITLE))?.let { title = it }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only non-null fields are written, so after recreation extractParams leaves the rest
        // null.
        selectedDate?.let { outState.putSerializable(START_DATE, it) }
        maxDate?.let { outState.putSerializable(MAX_DATE, it) }
        minDate?.let { outState.putSerializable(MIN_DATE, it) }
        title?.let { outState.putString(TITLE, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title?.let { requireView().findViewById<TextView>(R.id.textView_datepicker_title).setText(it) }
        setViewListenersListeners()
    }

    private fun setViewListenersListeners() {

        requireView().findViewById<AppCompatButton>(R.id.button_select).setOnClickListener {
            // Only a date inside the bounds reaches the callback and closes the sheet; otherwise
            // hasValidDateFromPicker has already shown a toast and the sheet stays open.
            when (hasValidDateFromPicker()) {
                true -> {
                    onDateSelectedListener?.invoke(requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).date)
                    dismiss()
                }
                false -> Unit
            }
        }
        maxDate?.also { maxDate ->
            if (Date().after(maxDate) && selectedDate == null) {
                requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).setDefaultDate(maxDate)
            }
            requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).setMaxDate(maxDate)
        }
        minDate?.run {
            requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).setMinDate(this)
        }
        // This is applied last, so an explicit start date overrides the maxDate default set above.
        selectedDate?.also {
            requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).setDefaultDate(it)
        }
    }

    private fun hasValidDateFromPicker(): Boolean {
        return when {

            // maxDate and minDate are nullable here, so these calls go through the imported
            // before/after extensions rather than Date's own methods, and those extensions decide
            // how a missing bound is treated.
            maxDate.before(requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).date) -> {

                context?.showToast(
                    getString(
                        R.string.should_select_date_before,
                        maxDate!!.toSupportedDateFormat(SupportedDateFormat.BR)
                    )
                )
                false
            }

            minDate.after(requireView().findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).date) -> {

                context?.showToast(
                    getString(
                        R.string.should_select_date_after,
                        minDate!!.toSupportedDateFormat(SupportedDateFormat.BR)
                    )
                )
                false
            }

            else -> true
        }
    }

    /**
     * Returns the same sheet so calls can be chained, e.g. build(...).setOnDateSelectedListener {
     * }.show(manager).
     */
    fun setOnDateSelectedListener(callback: (Date) -> Unit) = this.let {
        it.onDateSelectedListener = callback
        it
    }

    fun show(manager: FragmentManager) {
        super.show(manager, null)
    }

    companion object {
        /**
         * Bundle keys shared by build, extractParams and onSaveInstanceState.
         */
        const val START_DATE = "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.START_DATE"
        const val MAX_DATE = "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.MAX_DATE"
        const val MIN_DATE = "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.MIN_DATE"
        const val TITLE = "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.TITLE"

        fun build(startDate: Date? = null, maxDate: Date? = null, minDate: Date? = null, title: String? = null): DateSelectorBottomSheet {

            // Rejects a start date after maxDate, e.g. startDate on day 10 with maxDate on day 5;
            // equal dates pass because Date.after is strict.
            val isStartDateGreaterThanMaxDate = maxDate != null && startDate != null && startDate.after(maxDate)
            // Rejects a start date before minDate or a maxDate before minDate; a missing minDate
            // skips both checks, and equal dates pass.
            val isStartDateLessThanMinDateOrMaxDateLessThanMinDate = minDate != null && ((startDate != null && startDate.before(minDate)) || (maxDate != null && maxDate.before(minDate)))

            return when {
                isStartDateGreaterThanMaxDate || isStartDateLessThanMinDateOrMaxDateLessThanMinDate -> {
                    throw InvalidParameterException("startDate and minDate should not be greater than maxDate")
                }

                else -> DateSelectorBottomSheet()
                    .apply {

                        // Only the values given are stored, so absent keys leave the matching
                        // fields null when extractParams runs.
                        arguments = Bundle().apply {
                            startDate?.let { putSerializable(START_DATE, it) }
                            maxDate?.let { putSerializable(MAX_DATE, it) }
                            minDate?.let { putSerializable(MIN_DATE, it) }
                            title?.let { putString(TITLE, it) }
                        }
                    }
            }
        }
    }
}
