/*
 * Extensions on Context that build and immediately show non-cancelable AlertDialogs, so the user
 * can only close them through a button, not by tapping outside or pressing back. The overloads
 * differ only in which buttons and listeners they add, and the five-argument form delegates to the
 * six-argument one.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

/**
 * The single "ok" button has a null listener, so tapping it only dismisses the dialog.
 */
fun Context.showAlert(title : String, message : String) {
    val builder = AlertDialog.Builder(this)
    builder
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("ok", null)
        .show()
}

fun Context.showAlert(title : String, message : String, positiveButtonText : String, clickListener : DialogInterface.OnClickListener) {
    val builder = AlertDialog.Builder(this)
    builder
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positiveButtonText, clickListener)
        .show()
}

/**
 * No negative listener is passed here, so the negative button only dismisses the dialog.
 */
fun Context.showAlert(title : String, message : String, positiveButtonText : String, negativeButtonText: String, positiveClickListener : DialogInterface.OnClickListener) {
    showAlert(title, message, positiveButtonText, negativeButtonText, positiveClickListener, null)
}

fun Context.showAlert(title : String, message : String, positiveButtonText: String, negativeButtonText: String, positiveClickListener: DialogInterface.OnClickListener, negativeClickListener: DialogInterface.OnClickListener?) {
    val builder = AlertDialog.Builder(this)
    builder
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positiveButtonText, positiveClickListener)
        .setNegativeButton(negativeButtonText, negativeClickListener)
        .show()
}
