/*
 * Starts the content detail screen, passing the content as a Serializable extra that the screen
 * reads back under the same key.
 */
package br.com.telvidor.medprescricao.commom.extensions

import android.app.Activity
import android.content.Intent
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.presentation.DetailContentActivity

object AppUtil {

    /**
     * Opens the content's screen; nothing happens without an activity.
     */
    @JvmStatic
    fun goToDetailContentActivity(activity: Activity?, content: Content) {
        activity?.startActivity(
            Intent(activity, DetailContentActivity::class.java).putExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT, content)
        )
    }
}
