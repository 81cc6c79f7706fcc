/*
 * Logs a user in against a stub server and opens the home, which shows an e-mail confirmation
 * dialog. The tests confirm a changed e-mail, confirm while the server is stopped, and put the
 * dialog off. Dialogs are found by fragment tag and read only once waitFor sees their view,
 * because they appear after the home's setup.
 */
package br.com.telvidor.medprescricao.presentation.email

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.login.LoginActivity
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.user.data.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The home asks a user whose e-mail is not confirmed to confirm it, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class EmailValidationTest {
    /**
     * A new stub server for each test instance, stopped after each test.
     */
    private val server = StubServer.start()

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // The user is logged in before any home is built, so the home sees this user.
        get<LoginUseCase>().build(User().apply { email = "bruno.lima@example.com"; password = "estudante1" }).blockingGet()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    /**
     * as? gives null for a fragment of another type or a missing one, so waitFor keeps polling
     * until the dialog has a view.
     */
    private fun HomeActivity.dialog(tag: String) = waitFor { (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view }

    @Test
    fun `a changed e-mail is confirmed, shown as validated, and logs the user out to the login`() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Taking this intent clears it, so the login screen started later is the next intent.
        shadowOf(home).nextStartedActivity // the first download, on this device with no contents
        val confirmation = home.dialog("EMAIL_CONFIRMATION")
        assertEquals("bruno.lima@example.com", confirmation.findViewById<EditText>(R.id.editTextEmail).text.toString())
        // The field starts with the logged user's e-mail, and a new address is typed before
        // confirming.
        confirmation.findViewById<EditText>(R.id.editTextEmail).setText("bruno.novo@example.com")
        confirmation.findViewById<TextView>(R.id.buttonConfirm).performClick()

        val validated = home.dialog("EMAIL_VALIDATED")
        assertEquals("bruno.novo@example.com", validated.findViewById<TextView>(R.id.textViewEmail).text)
        validated.findViewById<TextView>(R.id.buttonClose).performClick()
        // Closing the validated dialog logs the user out: the login screen starts and no user
        // stays saved.
        assertEquals(LoginActivity::class.java.name, waitFor { shadowOf(home).nextStartedActivity }.component!!.className)
        assertNull(get<UserCredentialsUseCase>().userCredentials)
    }

    @Test
    fun `a confirmation that can't reach the server shows an error on the e-mail`() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val confirmation = home.dialog("EMAIL_CONFIRMATION")
        // The server is stopped after the dialog is shown, so only the confirm call fails.
        server.stop()
        confirmation.findViewById<TextView>(R.id.buttonConfirm).performClick()
        // The network failure shows as the internal app error message on the e-mail field.
        assertEquals(ApiResponse.Error.INTERNAL_APP_ERROR.message,
            waitFor { confirmation.findViewById<EditText>(R.id.editTextEmail).error?.toString() })
    }

    @Test
    fun `the confirmation can be put off once, and blocks the home the next time`() {
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dismiss = first.dialog("EMAIL_CONFIRMATION").findViewById<View>(R.id.buttonDismiss)
        assertEquals(View.VISIBLE, dismiss.visibility)
        // The first home offers the dismiss button, and using it spends the one deferral.
        dismiss.performClick()

        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A second home shows the dialog again, this time without the dismiss button.
        assertEquals(View.GONE, next.dialog("EMAIL_CONFIRMATION").findViewById<View>(R.id.buttonDismiss).visibility)
    }
}
