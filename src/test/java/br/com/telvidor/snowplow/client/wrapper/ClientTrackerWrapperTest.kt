/*
 * Replaces the emitter of the app's Snowplow tracker with one whose network connection stores each
 * request's payload map in a queue and sends nothing. The test adds screen, user and experiment
 * entities through the app's tracker wrapper and then sends three events. receive takes three
 * payloads from the queue and reduces each one to its event schema name and the sorted names of
 * the entities it carried, which are compared with the expected map.
 */
package br.com.telvidor.snowplow.client.wrapper

import android.net.Uri
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.test.onWifi
import br.com.telvidor.snowplow.client.wrapper.entity.ExperimentEntity
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity
import br.com.telvidor.snowplow.client.wrapper.entity.UserEntity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.NetworkConnection
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestResult
import com.snowplowanalytics.snowplow.tracker.networkconnection.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClientTrackerWrapperTest {

    /**
     * A blocking queue, so receive can wait for each payload with a timeout.
     */
    private val sent = LinkedBlockingQueue<Map<*, *>>()

    /** Stands in for the collector: keeps what each request carries, sends nothing. */
    private val collector = object : NetworkConnection {
        // Each request is recorded and reported as successful with its own event ids, so the
        // emitter treats it as sent.
        override fun sendRequests(requests: List<Request>) = requests.map {
            sent.add(it.payload.map)
            RequestResult(true, it.emitterEventIds)
        }

        override fun getHttpMethod() = HttpMethod.GET

        // Never contacted, since sendRequests makes no network call.
        override fun getUri(): Uri = Uri.parse("http://127.0.0.1/i")
    }

    @Before
    fun emitToTheCollector() {
        onWifi()
        // The app's tracker stays; only its emitter is swapped for one that hands over what it would send.
        Tracker.instance().emitter = Emitter.EmitterBuilder("127.0.0.1", RuntimeEnvironment.getApplication())
            .networkConnection(collector).build()
    }

    /** Each event sent, by its schema, with the app's entity kinds it carried as contexts. */
    private fun receive(count: Int): Map<String, List<String>> = (1..count).associate {
        // Waits up to 20 seconds for each event; the !! fails the test if none arrives.
        val payload = sent.poll(20, TimeUnit.SECONDS)!!
        // The event payload names both the outer wrapper schema and the inner event schema; the
        // last match is the inner one. The pattern matches a backslash before the slash, because
        // the slashes in the payload are escaped.
        val schema = Regex("\"schema\":\"iglu:[^/]*\\\\/(\\w+)").findAll(payload["ue_pr"] as String).last()
        // Only entities under this app's own vendor prefix are collected from the contexts field,
        // leaving out the tracker's own contexts.
        val entities = Regex("iglu:br\\.com\\.telvidor\\\\/(\\w+)").findAll(payload["co"] as String)
        // Sorted, so that the order in which the contexts were attached does not matter.
        schema.groupValues[1] to entities.map { it.groupValues[1] }.toList().sorted()
    }

    @Test
    fun `events reach the tracker with the entities their kind carries`() {
        // The entities are added before any event is sent, so each event can carry them.
        WhitebookApp.clientTrackerWrapper.run {
            addScreenEntity(ScreenEntity("40").apply { setName("paywall_activity") })
            addUserEntity(UserEntity(7))
            addExperimentEntity(ExperimentEntity(3, 2))
            sendButtonClickEvent(ButtonClickPropValue.SUBSCRIBE_BUTTON, "paywall_activity")
            sendSignUpEvent(SignupTypePropValue.CREATION, SignupStepNamePropValue.USER_FULL_NAME, SignupStepNumPropValue.USER_FULL_NAME)
            sendScreenViewEvent("paywall_activity")
        }

        // Each event kind carries a different set: the button click carries all three entities,
        // the signup carries no user entity, and the screen view carries none.
        assertEquals(
            mapOf(
                "button_click" to listOf("experiment", "screen", "user"),
                "signup" to listOf("experiment", "screen"),
                "screen_view" to emptyList()
            ),
            receive(3)
        )
    }
}
