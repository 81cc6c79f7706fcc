/*
 * Drives LoginFacebookActivity under Robolectric in three ways: a full login in which two shadows
 * play the Facebook side, a cancel sent back to the real Facebook screen, and a direct call into
 * the sign-up path. In the full login, the shadowed LoginManager hands a made-up token to the
 * callback the activity registered. The shadowed GraphRequest then answers the profile request at
 * once. The home that the login screen starts is driven through the first download against the
 * stub server. The app finds that server through the medprescricao.server system property, which
 * is set before any activity is built and cleared at the end.
 */
package br.com.telvidor.medprescricao.presentation.facebookLogin

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.updates.download
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.test.waitUntil
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import stubserver.StubServer
import java.net.HttpURLConnection

/**
 * Facebook login through the Facebook SDK, whose servers can't be reached here: the user cancels, or
 * the shadows below answer for Facebook.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFacebookActivityTest {

    /** Facebook's login screen, which can't be had here: it logs in Ana's linked account. */
    @Implements(LoginManager::class)
    class ShadowLoginManager {
        /**
         * Set by registerCallback and read by logInWithReadPermissions, so a login before any
         * registration throws UninitializedPropertyAccessException.
         */
        private lateinit var callback: FacebookCallback<LoginResult>

        @Implementation
        fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
            this.callback = callback
        }

        @Implementation
        fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
            // The token's user id matches the id in the profile that ShadowGraphRequest returns,
            // and its permissions are exactly the ones requested.
            val token = AccessToken("token", FacebookSdk.getApplicationId(), "10000000001", permissions, null, null, null, null, null, null)
            AccessToken.setCurrentAccessToken(token)
            // onSuccess runs synchronously inside the login call, with every requested permission
            // granted and none declined, so the activity's success path has run before
            // logInWithReadPermissions returns.
            callback.onSuccess(LoginResult(token, permissions.toSet(), emptySet()))
        }
    }

    /** Facebook's Graph API, which can't be reached here: the profile request answers with that account's profile. */
    @Implements(GraphRequest::class)
    class ShadowGraphRequest {
        /**
         * The request being shadowed, whose callback was set by the code that built it.
         */
        @RealObject
        private lateinit var request: GraphRequest

        @Implementation
        fun executeAsync(): GraphRequestAsyncTask? {
            val profile = JSONObject(mapOf("id" to "10000000001", "first_name" to "Ana", "last_name" to "Souza", "email" to "ana.souza@example.com"))
            // The GraphResponse is built by reflection from the request, a null connection, the
            // raw JSON text and the parsed object. It reaches the callback on the caller's thread
            // before executeAsync returns.
            request.callback.onCompleted(ReflectionHelpers.callConstructor(GraphResponse::class.java,
                from(GraphRequest::class.java, request), from(HttpURLConnection::class.java, null),
                from(String::class.java, profile.toString()), from(JSONObject::class.java, profile)))
            // No task comes back, because the response has already been delivered.
            return null
        }
    }

    @Test
    @Config(shadows = [ShadowLoginManager::class, ShadowGraphRequest::class])
    fun `a Facebook login on a device with no contents goes through the first download to the home`() {
        val server = StubServer.start()
        // Set before the activity is built, so the app's requests go to the stub server.
        System.setProperty("medprescricao.server", server.baseUrl)
        // setup runs create, start and resume, and the login starts during them, so with the
        // shadows in place it has already succeeded by the time get returns.
        val activity = Robolectric.buildActivity(LoginFacebookActivity::class.java).setup().get()
        // waitFor retries until the login screen has started its next activity, and the home is
        // built from that intent.
        val home = Robolectric.buildActivity(HomeActivity::class.java, waitFor { shadowOf(activity).nextStartedActivity }).setup().get()
        // With no contents on the device, the home starts the first download for a result.
        // download drives that screen to its end from the intent the home gave it.
        download(home, shadowOf(home).nextStartedActivityForResult.intent)
        // The menu is read only once all idling work is done, so the adapter holds the list built
        // after the download.
        waitUntil { EspressoIdlingResource.isIdleNow }
        val items = (home.findViewById<RecyclerView>(R.id.recycler_view).adapter as HomeMenuRecyclerViewAdapter).list
        // Only menu-category items are compared; items of other kinds in the list are dropped
        // first.
        assertEquals(listOf("Cardiologia", "Pediatria", "CID"), items.filterIsInstance<HomeMenuItemUIModel>().map { it.parentCategory.name })
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    @Test
    fun `cancelling the Facebook login closes its screen`() {
        val activity = Robolectric.buildActivity(LoginFacebookActivity::class.java).setup().get()
        // With no shadows here, the real LoginManager starts the Facebook screen for a result.
        val facebook = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", facebook.intent.component!!.className)

        // The cancel is sent back as that screen's result, with no data.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null)
        // Running the main looper's queued work lets the cancel callback finish the activity.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a Facebook user the server doesn't know goes on to the sign-up`() {
        val activity = Robolectric.buildActivity(LoginFacebookActivity::class.java).setup().get()
        // Called directly with an empty User, skipping every Facebook step, as when the server
        // does not know the account.
        activity.showRegisterView(User())
        // Drains every activity the screen started, until nextStartedActivity returns null, so the
        // check holds whatever else was started first.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(RegisterActivity::class.java.name in started)
        assertTrue(activity.isFinishing)
    }
}
