/*
 * Checks the Snowplow screen entity built from an activity: a mapped screen gets a fixed id and
 * name, and an unmapped one falls back to its class's simple name.
 */
package br.com.telvidor.medprescricao.extensions

import android.app.Activity
import br.com.telvidor.medprescricao.presentation.content.ContentListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnowplowActivityExtensionsTest {

    private fun screenOf(activity: Activity) =
        activity.getSnowplowEntity().screenEntity!!.run { listOf(getValue("screen_id"), getValue("name")) }

    @Test
    fun `a known screen gets its id and name, any other one its class name`() {
        // The activities are only created, not set up, so the entity is read before any further
        // lifecycle call.
        assertEquals(listOf("33", "content_list_android"), screenOf(Robolectric.buildActivity(ContentListActivity::class.java).get()))
        assertEquals(listOf("Activity", "# Activity"), screenOf(Robolectric.buildActivity(Activity::class.java).get()))
    }
}
