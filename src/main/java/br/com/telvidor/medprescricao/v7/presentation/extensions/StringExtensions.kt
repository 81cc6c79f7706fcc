/*
 * String helpers for registration input: splitting a full name, checking cell numbers and postal
 * codes, and stripping masks. Also covers accent- and case-insensitive matching and building text
 * with a clickable trailing link. The name and cell-number checks are deprecated in favour of
 * RegisterDataValidator.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

@Deprecated("Use RegisterDataValidator", replaceWith = ReplaceWith("RegisterDataValidator.splitCompleteName"))
fun String.splitCompleteName(): Pair<String, String> {
    val parts = split(" ")
    // Splits on single spaces: "Ana Maria Silva" gives ("Ana", "Maria Silva"), while "Ana " splits
    // into ["Ana", ""] and fails on the surname check.
    if(parts.size <= 1) throw Exception("É necessário inserir o nome completo")
    val name = parts[0]
    val surname = parts.drop(1).joinToString(" ")

    if(name.trim().isEmpty()) throw Exception("Nome inválido")
    if(surname.trim().isEmpty()) throw Exception("Sobrenome inválido")
    return Pair(name, surname)
}

@Deprecated("Use RegisterDataValidator", replaceWith = ReplaceWith("RegisterDataValidator.validateCellNumber"))
fun String?.validateCellNumber(): Boolean {
    // The length includes mask characters, so a masked number passes on its total character count.
    return !this.isNullOrEmpty() && this.length >= 11
}

fun String.removeCellNumberMask(): String {
    // For example, "(11) 98765-4321" becomes "11987654321".
    return this.replace("[^\\d]".toRegex(), "")
}

fun String.validatePostalCode(): Boolean {
    // Accepts three forms: "12.345-678", "12345-678" and "12345678".
    val expressions = "^(([0-9]{2}\\.[0-9]{3}-[0-9]{3})|([0-9]{2}[0-9]{3}-[0-9]{3})|([0-9]{8}))$"
    val expressionCompile = Pattern.compile(expressions)
    return expressionCompile.matcher(this).matches()
}

fun String.toClickableSpan(clickableTextToAppend : String, onClickListener: () -> Unit) : SpannableStringBuilder {
    val fullText = String.format("%s %s", this, clickableTextToAppend)
    val spannableString = SpannableStringBuilder(fullText)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener()
        }
    }
    // The span covers the appended text at the end of fullText.
    val indexOfWord = fullText.lastIndexOf(clickableTextToAppend)
    // lastIndexOf picks the appended copy even if the receiver already contains the same text.
    spannableString.setSpan(clickableSpan, indexOfWord, (indexOfWord + clickableTextToAppend.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}


/**
 * "José" contains "jose", since both sides are unaccented and lowercased before comparing.
 */
fun String.rawContains(compareWith: String): Boolean =
        this.unaccent().toLowerCase(Locale.ROOT).contains(compareWith.unaccent().toLowerCase(Locale.ROOT))
fun CharSequence.unaccent(): String {
    // NFD splits "é" into "e" plus a combining accent, and the regex then removes those marks.
    val decomposed = Normalizer.normalize(this, Normalizer.Form.NFD)
    val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    return regex.replace(decomposed, "")
}

/**
 * "mARIA da silva" becomes "Maria Da Silva"; repeated spaces survive as empty words.
 */
fun String.capitalizeWords(): String = split(" ").joinToString(" ") { word ->
    word.toLowerCase().capitalize()
}
