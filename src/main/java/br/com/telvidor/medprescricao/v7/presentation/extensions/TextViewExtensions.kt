/*
 * Sets HTML-formatted text and text appearance styles on a TextView, using the newer framework
 * overload on recent API levels and the older one below them.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.os.Build
import android.text.Html
import android.widget.TextView

import androidx.annotation.StyleRes

fun TextView.setHtmlText(text: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
    } else {

        this.text = Html.fromHtml(text)
    }
}

fun TextView.setTextStyle(@StyleRes styleRes: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        this.setTextAppearance(this.context, styleRes)
    } else {
        this.setTextAppearance(styleRes)
    }
}
