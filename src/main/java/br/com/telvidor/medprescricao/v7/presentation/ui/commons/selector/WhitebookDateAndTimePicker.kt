package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker

import java.util.Calendar
import java.util.Date

/**
 * The date picker of DateSelectorBottomSheet: the platform's DatePicker, set and read as Dates.
 */
class WhitebookDateAndTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DatePicker(context, attrs) {

    /** The chosen day, at midnight. */
    val date: Date
        get() = Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }.time

    fun setDefaultDate(date: Date) {
        val calendar = Calendar.getInstance().apply { time = date }
        updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    fun setMaxDate(date: Date) = setMaxDate(date.time)

    fun setMinDate(date: Date) = setMinDate(date.time)
}
