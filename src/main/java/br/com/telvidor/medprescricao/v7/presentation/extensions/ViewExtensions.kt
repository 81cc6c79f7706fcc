/*
 * Small View helpers: they toggle visibility, tint text and images from color resources, hide the
 * soft keyboard, and throttle clicks through an RxBinding click stream.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

fun View.setVisibility(isVisible: Boolean) {
    // False maps to GONE, not INVISIBLE, so the view also gives up its layout space.
    if (isVisible) setVisible() else setGone()
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

// Ignores repeated clicks within 3 seconds of the first one
fun View.setSafeOnClickListener(action: () -> Unit) {
    RxView.clicks(this)
        .throttleFirst(3000L, TimeUnit.MILLISECONDS)
        .subscribe { action() }
}

fun TextView.setColor(@ColorRes color: Int) {
    this.context?.let {
        this.setTextColor(ContextCompat.getColor(it, color))
    }
}

fun ImageView.changeImageColor(@ColorRes color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) {
    this.setColorFilter(ContextCompat.getColor(context, color), mode)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // If the service lookup does not yield an InputMethodManager, nothing happens; flag 0 asks for
    // no special hide behavior.
    imm?.hideSoftInputFromWindow(windowToken, 0)
}
