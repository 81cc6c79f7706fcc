package br.com.telvidor.medprescricao.extensions

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

import br.com.telvidor.medprescricao.v7.presentation.extensions.hideKeyboard

import com.google.android.material.snackbar.Snackbar

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Shows the error in a bar over the activity's content.
 */
fun Activity.showFlashbarError(message: String) {
    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
}

/**
 * Hides the keyboard of the view that has the focus, if any.
 */
fun hideKeyboard(activity: Activity) {
    activity.currentFocus?.hideKeyboard()
}

fun Fragment.hideKeyboard() {
    view?.hideKeyboard()
}

/**
 * Glide refuses to load into a destroyed activity.
 */
fun Activity.isValidForGlide(): Boolean = !isDestroyed && !isFinishing
