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
    // Cleared first so a reused button doesn't show the previous item's icon while decoding runs.
    setImageDrawable(null)
    boundItems[this] = homeMenuItemUIModel
    if(homeMenuItemUIModel.stateListDrawable == null) {
        this.doAsync {
            homeMenuItemUIModel.stateListDrawable = BitmapUtil.getStateListDrawable(
                resources,
                homeMenuItemUIModel.parentCategory.iconDefault,
                homeMenuItemUIModel.parentCategory.iconPressed
            )
            // The decoded drawable is cached on the model, so later calls take the else branch and
            // skip decoding; the icon strings are then blanked.
            homeMenuItemUIModel.parentCategory.iconDefault = ""
            homeMenuItemUIModel.parentCategory.iconPressed = ""
            // Anko holds the button weakly and runs this only if it is still referenced.
            uiThread {
                if (boundItems[it] === homeMenuItemUIModel) {
                    it.setImageDrawable(homeMenuItemUIModel.stateListDrawable)
                }
            }
        }
    } else {
        setImageDrawable(homeMenuItemUIModel.stateListDrawable)
    }
}

/**
 * Same flow as the overload above, for web-view menu items.
 */
fun ImageButton.loadStateListDrawable(homeMenuToItemToWebViewUIModel: HomeMenuItemToWebViewUIModel) {
    setImageDrawable(null)
    boundItems[this] = homeMenuToItemToWebViewUIModel
    if(homeMenuToItemToWebViewUIModel.stateListDrawable == null) {
        this.doAsync {
            homeMenuToItemToWebViewUIModel.stateListDrawable = BitmapUtil.getStateListDrawable(
                resources,
                homeMenuToItemToWebViewUIModel.parentCategory.iconDefault,
                homeMenuToItemToWebViewUIModel.parentCategory.iconPressed
            )
            homeMenuToItemToWebViewUIModel.parentCategory.iconDefault = ""
            homeMenuToItemToWebViewUIModel.parentCategory.iconPressed = ""
            uiThread {
                if (boundItems[it] === homeMenuToItemToWebViewUIModel) {
                    it.setImageDrawable(homeMenuToItemToWebViewUIModel.stateListDrawable)
                }
            }
        }
    } else {
        setImageDrawable(homeMenuToItemToWebViewUIModel.stateListDrawable)
    }
}
