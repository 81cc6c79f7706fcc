package br.com.telvidor.medprescricao.commom.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/**
 * Category icons are kept in the local tables as Base64 text of their image bytes.
 */
object BitmapUtils {

    /** The icon's image; an empty or unreadable icon gives a transparent drawable. */
    fun getImageFromByteArray(context: Context, icon: String?): Drawable {
        val bitmap = try { BitmapUtil.decodeSampledBitmapFromByteArray(icon ?: "") } catch (e: IllegalArgumentException) { null }
            ?: return ColorDrawable(Color.TRANSPARENT)
        return BitmapDrawable(context.resources, bitmap)
    }
}
