/*
 * Saves a user through the credentials use case, opens the paywall from a plain activity and
 * clicks its first plan. It then waits for the stub server to record a button-click event that
 * carries that user's id.
 */
package br.com.telvidor.medprescricao.analytics

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.test.onWifi
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The app's Snowplow events reach the replacement server's collector. The tracker is built once per
 * Robolectric sandbox, by its first app, with the setting that app reads: native graphics gives this
 * class a sandbox of its own, and the setting is there before its app starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnowplowCollectorTest {

    companion object {
        /**
         * lateinit because it is set only in the class-level setup and then shared by the test.
         */
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start()
            System.setProperty("medprescricao.server", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            // A system property is JVM-wide, so clearing it keeps later test classes from reading
            // the address of a stopped server.
            System.clearProperty("medprescricao.server")
        }
    }

    @Test
    fun `a plan chosen on the paywall is a button click that reaches the collector with the logged user's id`() {
        onWifi()
        StandAloneContext.koinContext.get("", UserCredentialsUseCase::class, emptyParameterDefinition())
            .saveUser(User().apply { userId = 1; firstName = "Ana"; email = "ana.souza@example.com" }).blockingFirst()
        val origin = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PaywallActivity.openActivity(origin, "home")
        // The paywall is built from the intent that openActivity started on the origin, so it
        // receives the extras a real launch would pass.
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java, shadowOf(origin).nextStartedActivity).setup().get()
        // The plans may be bound after setup, so waitFor retries until the view holder at position
        // 0 exists.
        waitFor { paywall.findViewById<RecyclerView>(R.id.recyclerview_paywall_plans).findViewHolderForAdapterPosition(0) }.itemView.performClick()

        // Events are matched by schema, and waitFor keeps polling until the collector has received
        // one.
        val click = waitFor { server.events.find { it["schema"] == "iglu:br.com.telvidor/button_click/jsonschema/1-0-0" } }
        // The user id 1 saved above arrives as the string "1".
        assertEquals("1", click["user_id"])
    }
}
