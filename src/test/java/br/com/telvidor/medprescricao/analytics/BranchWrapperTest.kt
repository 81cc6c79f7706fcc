/*
 * Gives the Branch deep-link wrapper a link it cannot resolve and checks that the listener hears
 * only a failure. The listener records each callback as a string, so the order and number of
 * callbacks are compared in one assertion.
 */
package br.com.telvidor.medprescricao.analytics

import android.app.Activity
import android.net.Uri
import android.os.Looper
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.branch.BranchWrapper
import br.com.telvidor.medprescricao.presentation.splash.DeepLinkListener
import io.branch.referral.Branch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BranchWrapperTest {

    @Test
    fun `a deep link that Branch cannot open ends in the listener's failure`() {
        val calls = mutableListOf<String>()
        val listener = object : DeepLinkListener {
            override fun onSubscriptionScreenLoaded() { calls += "subscription" }
            override fun onContentLoaded(contentId: Int) { calls += "content $contentId" }
            override fun onEditRegisterScreenLoaded() { calls += "register" }
            override fun onFailed() { calls += "failed" }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app holds no Branch key, so the session can't start.
        BranchWrapper(Branch.getAutoInstance(RuntimeEnvironment.getApplication()))
            .load(Uri.parse("whitebook://open?\$deeplink_path=123"), activity, listener)
        // Branch answers asynchronously. The loop drains the main looper and sleeps 20 ms, up to
        // 250 times (about five seconds), and stops as soon as any callback is recorded.
        repeat(250) { if (calls.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // Exactly one entry is required, so a content callback or a second callback fails the
        // test.
        assertEquals(listOf("failed"), calls)
    }
}
