package br.com.telvidor.medprescricao.presentation.facebookLogin

import android.app.Activity
import android.os.Looper
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterActivity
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

    @Test
    fun `a Facebook user the server doesn't know goes on to the sign-up`() {
        val activity = Robolectric.buildActivity(LoginFacebookActivity::class.java).setup().get()
        activity.showRegisterView(User())
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(RegisterActivity::class.java.name in started)
        assertTrue(activity.isFinishing)
    }
}
