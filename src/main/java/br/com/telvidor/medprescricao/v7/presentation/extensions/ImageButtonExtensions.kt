/*
 * Binds a home menu icon to an ImageButton. The first time, it builds the default/pressed
 * state-list drawable on a background thread and caches it on the model. The boundItems map
 * records which model each button last asked for, so a load that finishes after the button has
 * been rebound to another item does not overwrite that button's image. The two overloads repeat
 * the same steps for the two model types.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import android.widget.ImageButton

import br.com.telvidor.medprescricao.commom.extensions.BitmapUtil
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemToWebViewUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.WeakHashMap

// Item each button is currently bound to; read and written on the main thread only.
private val boundItems = WeakHashMap<ImageButton, Any>()

fun ImageButton.loadStateListDrawable(homeMenuItemUIModel: HomeMenuItemUIModel) {
    // Clears any previous icon, so a reused button shows nothing while a new drawable loads.
    setImageDrawable(null)
    boundItems[this] = homeMenuItemUIModel
    if(homeMenuItemUIModel.stateListDrawable == null) {
        this.doAsync {
            homeMenuItemUIModel.stateListDrawable = BitmapUtil.getStateListDrawable(
                resources,
                homeMenuItemUIModel.parentCategory.iconDefault,
                homeMenuItemUIModel.parentCategory.iconPressed
            )
            // Once the drawable is cached on the model, the icon strings are blanked; later calls
            // take the cached branch and do not read them here.
            homeMenuItemUIModel.parentCategory.iconDefault = ""
            homeMenuItemUIModel.parentCategory.iconPressed = ""
            uiThread {
                // Identity check: if the button was bound to another item in the meantime, this
                // result is dropped.
                if (boundItems[it] === homeMenuItemUIModel) {
                    it.setImageDrawable(homeMenuItemUIModel.stateListDrawable)
                }
            }
        }
    } else {
        setImageDrawable(homeMenuItemUIModel.stateListDrawable)
    }
}

fun ImageButton.loadStateListDrawable(homeMenuItemToWebViewUIModel: HomeMenuItemToWebViewUIModel) {
    setImageDrawable(null)
    boundItems[this] = homeMenuItemToWebViewUIModel
    if(homeMenuItemToWebViewUIModel.stateListDrawable == null) {
        this.doAsync {
            homeMenuItemToWebViewUIModel.stateListDrawable = BitmapUtil.getStateListDrawable(
                resources,
                homeMenuItemToWebViewUIModel.parentCategory.iconDefault,
                homeMenuItemToWebViewUIModel.parentCategory.iconPressed
            )
            homeMenuItemToWebViewUIModel.parentCategory.iconDefault = ""
            homeMenuItemToWebViewUIModel.parentCategory.iconPressed = ""
            uiThread {
                if (boundItems[it] === homeMenuItemToWebViewUIModel) {
                    it.setImageDrawable(homeMenuItemToWebViewUIModel.stateListDrawable)
                }
            }
        }
    } else {
        setImageDrawable(homeMenuItemToWebViewUIModel.stateListDrawable)
    }
}
