/*
 * Reads the screen width in pixels from a view's display metrics.
 */
package br.com.telvidor.medprescricao.commom.extensions

import android.view.View

object DeviceHelper {

    fun getScreenWidthPixels(view: View): Int = view.resources.displayMetrics.widthPixels
}
