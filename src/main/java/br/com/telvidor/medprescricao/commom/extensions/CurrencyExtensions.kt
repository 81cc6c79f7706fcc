/*
 * Converts between Brazilian-formatted real amounts and BigDecimal in both directions, with
 * top-level wrappers for callers that do not use extension syntax.
 */
package br.com.telvidor.medprescricao.commom.extensions

import android.content.Context
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * pt-BR gives the R$ symbol, dot grouping and a comma before the cents.
 */
private val brazil = Locale("pt", "BR")

/**
 * "1.239,90" or "R$ 239,90" to 1239.90.
 */
fun String.toBigDecimalBRCurrency(): BigDecimal =
    BigDecimal(replace(Regex("[^0-9,]"), "").replace(',', '.'))

/**
 * 239.9 to "R$ 239,90".
 */
fun BigDecimal.formatToBRCurrency(context: Context): String =
    NumberFormat.getCurrencyInstance(brazil).format(this)

/**
 * Text with no digits leaves an empty string, and the BigDecimal constructor then throws
 * NumberFormatException.
 */
fun fromBRCurrency(value: String): BigDecimal = value.toBigDecimalBRCurrency()

fun toBRCurrency(value: BigDecimal, context: Context): String = value.formatToBRCurrency(context)
