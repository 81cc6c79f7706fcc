package br.com.telvidor.medprescricao.commom.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Base64

/**
 * The app's icons are stored as Base64 text of an image file.
 */
object BitmapUtil {

    fun decodeSampledBitmapFromByteArray(icon: String): Bitmap? =
        Base64.decode(icon, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * The pressed icon while the button is pressed or checked, the default one otherwise.
     */
    fun getStateListDrawable(resources: Resources, iconDefault: String, iconPressed: String): StateListDrawable =
        StateListDrawable().apply {
            val pressed = BitmapDrawable(resources, decodeSampledBitmapFromByteArray(iconPressed))
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(android.R.attr.state_checked), pressed)
            addState(intArrayOf(), BitmapDrawable(resources, decodeSampledBitmapFromByteArray(iconDefault)))
        }
}
