/*
 * Date helpers that convert strings between patterns with Joda-Time, parse and format
 * java.util.Date with US-locale SimpleDateFormat, shift dates by days, and compare them by
 * calendar day only.
 */
package br.com.telvidor.medprescricao.commom.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Joda parsing throws IllegalArgumentException when the string does not match inPattern, whereas
 * toDate falls back instead.
 */
fun String.toDateTimeString(inPattern: String, outPattern: String): String {
    val fmtIn = DateTimeFormat.forPattern(inPattern)
    val fmtOut = DateTimeFormat.forPattern(outPattern)

    return DateTime.parse(this, fmtIn).toString(fmtOut)
}

fun String.toDateTimeString(currentFormat: SupportedDateFormat, newFormat: SupportedDateFormat): String =
        toDateTimeString(currentFormat.pattern, newFormat.pattern)

fun String.toDate(supportedDateFormat: SupportedDateFormat) =
        SimpleDateFormat(supportedDateFormat.pattern, Locale.US).run {
            // Any parse failure yields the current time, so callers cannot tell bad input from
            // now.
            try {
                parse(this@toDate)
            } catch (exception: Exception) {
                Calendar.getInstance().time
            }
        }

fun Date.toSupportedDateFormat(supportedDateFormat: SupportedDateFormat): String =
        SimpleDateFormat(supportedDateFormat.pattern, Locale.US).format(this)

/**
 * Negative days move back, and Calendar.add carries across month and year ends.
 */
fun Date.addDays(days: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_MONTH, days)
    return calendar.time
}

/**
 * Both dates are truncated to midnight in place before comparing, and a null receiver always gives
 * false.
 */
fun Date?.before(date: Date): Boolean = this?.clearTime()?.before(date.clearTime()) ?: false
fun Date?.after(date: Date): Boolean = this?.clearTime()?.after(date.clearTime()) ?: false

/**
 * Mutates and returns the receiver itself, set to midnight of its day in the default time zone.
 */
fun Date.clearTime(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0

    time = calendar.time.time

    return this
}
