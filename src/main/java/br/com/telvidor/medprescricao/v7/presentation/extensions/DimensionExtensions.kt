package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.content.res.Resources

/**
 * Density-independent pixels to pixels, at the device's density.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dpToPixels")
fun getDp(value: Int): Int = value.dp
