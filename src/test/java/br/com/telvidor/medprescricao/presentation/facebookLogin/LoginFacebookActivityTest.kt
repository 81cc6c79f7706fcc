package br.com.telvidor.medprescricao.presentation.facebookLogin

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Facebook login through the Facebook SDK, whose servers can't be reached here: the user cancels.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFacebookActivityTest {

    @Test
    fun `cancelling the Facebook login closes its screen`() {
        val activity = Robolectric.buildActivity(LoginFacebookActivity::class.java).setup().get()
        val facebook = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", facebook.intent.component!!.className)

        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
