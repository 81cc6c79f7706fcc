/*
 * Drives the content download screen under Robolectric against a StubServer whose address goes to
 * the app through the "medprescricao.server" system property. Each test logs in through the login
 * screen and then reaches the download in one of two ways: as the request the home screen starts
 * for a result after a first login, or as the request the update alert starts when its button is
 * clicked. The top-level download helper builds the activity from that request, runs the main
 * looper until it finishes, and hands its result code and intent back to the caller. The tests
 * then check the content tables and, for the home screen, the menu list it builds.
 */
package br.com.telvidor.medprescricao.presentation.updates

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.content.data.Tab
import br.com.telvidor.medprescricao.contentSuggestion.data.SuggestedContentDatabase
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.login.LoginActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.presentation.ui.contentUpdate.AlertContentUpdateActivity
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SectionTitleItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import br.com.telvidor.medprescricao.test.waitUntil
import com.activeandroid.query.Select
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Runs the download that the request opens until it closes, and hands its result to the screen that asked. */
fun download(caller: Activity, request: Intent): UpdateContentActivity {
    // setup() takes the activity through create, start and resume, so the download starts here;
    // waitUntil then runs the main looper for at most ten seconds until the activity finishes.
    val update = Robolectric.buildActivity(UpdateContentActivity::class.java, request).setup().get()
    waitUntil { update.isFinishing }
    // The two activities are built separately, so the caller's result is delivered by hand,
    // matched to the same request intent, with the finished activity's code and data.
    shadowOf(caller).receiveResult(request, shadowOf(update).resultCode, shadowOf(update).resultIntent)
    return update
}

/**
 * The content download against the replacement server, from the first login and from the update alert.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateContentActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test starts its own server.
     */
    private val server = StubServer.start()

    @Before
    fun start() {
        // Set before any activity is built, so every request the app makes in the test reaches
        // this server.
        System.setProperty("medprescricao.server", server.baseUrl)
    }

    @After
    fun stop() {
        // Waits for the idling resource before stopping the server, so no request that is still
        // running reaches a closed port.
        waitUntil { EspressoIdlingResource.isIdleNow }
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private fun logIn(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.editText_email).setText("ana.souza@example.com")
        login.findViewById<EditText>(R.id.editText_password).setText("senha123")
        // The click starts the login without waiting for it; callers wait for the next started
        // activity instead of reading it at once.
        login.findViewById<View>(R.id.button_login).performClick()
        return login
    }

    @Test
    fun `after the first login on a device with no contents the home's download fills the tables and the home lists the server's menus`() {
        val login = logIn()
        lateinit var next: Intent
        // The intent is captured inside the condition because nextStartedActivity removes it from
        // the queue, so a second read would return null.
        waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // During setup on a device with no contents, the home screen starts the download for a
        // result; its ORIGIN extra separates the first download from the alert's download.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(UpdateContentActivity.FIRST_DOWNLOAD, request.getStringExtra(UpdateContentActivity.ORIGIN))

        assertEquals(Activity.RESULT_OK, shadowOf(download(home, request)).resultCode)
        assertEquals("Fibrilação atrial", ConteudoDatabase().findById(100).title)
        assertEquals(listOf("Resumo", "Tratamento"),
            Select().from(Tab::class.java).where("id_conteudo = ?", 100).orderBy("ordem").execute<Tab>().map { it.title })
        // Specialty 6's suggested content ids come back as strings, in the server's order.
        assertEquals(listOf("100", "101", "102"), SuggestedContentDatabase().getContentIdListBySpeciality(6).toList())

        // The adapter is read only once the idling resource is idle after the result was
        // delivered, so the list the home screen built is complete.
        waitUntil { EspressoIdlingResource.isIdleNow }
        val items = (home.findViewById<RecyclerView>(R.id.recycler_view).adapter as HomeMenuRecyclerViewAdapter).list
        assertEquals(listOf("Conteúdos", "Ferramentas"), items.filterIsInstance<SectionTitleItemUIModel>().map { it.name })
        assertEquals(listOf("Cardiologia", "Pediatria", "CID"), items.filterIsInstance<HomeMenuItemUIModel>().map { it.parentCategory.name })
    }

    @Test
    fun `an available update is downloaded from the alert, which then closes with success`() {
        val login = logIn()
        // Waits only until the login has moved on; the activity it started is not used.
        waitUntil { shadowOf(login).nextStartedActivity != null }
        // Content 300 is absent at first, so the later assertNotNull shows it came from this
        // download.
        assertNull(ConteudoDatabase().findById(300))

        val alert = Robolectric.buildActivity(AlertContentUpdateActivity::class.java).setup().get()
        alert.findViewById<View>(R.id.buttonUpdate).performClick()
        val request = shadowOf(alert).nextStartedActivityForResult.intent
        // The alert tags its request with a literal origin string, not a constant.
        assertEquals("alertaAtualizacao", request.getStringExtra(UpdateContentActivity.ORIGIN))
        download(alert, request)

        assertNotNull(ConteudoDatabase().findById(300))
        // After receiving the download's result, the alert finishes itself with RESULT_OK.
        assertTrue(alert.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(alert).resultCode)
    }
}
