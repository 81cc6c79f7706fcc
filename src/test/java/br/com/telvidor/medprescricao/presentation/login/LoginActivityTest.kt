/*
 * Checks LoginActivity's e-mail login, keep-connected start, device limit and forgotten-password
 * paths. Each test starts from the manifest's launcher intent, with the stub server answering the
 * app's requests. Outcomes are read in three places: the next activity the screen starts, the user
 * saved through UserCredentialsUseCase, and the text of the latest dialog. Taps are followed by
 * idling the main looper, and later results are polled with waitFor, since the server's answer can
 * reach the screen after the tap returns.
 */
package br.com.telvidor.medprescricao.presentation.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.contentValuesOf
import androidx.lifecycle.ViewModelProvider
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.user.data.User
import com.activeandroid.ActiveAndroid
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * The login screen, started as the app's launcher, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Started once for each test instance and stopped after each test.
     */
    private val server = StubServer.start()

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // a device that has its contents (on one with none, the first download comes before the home)
        ActiveAndroid.getDatabase().insert("conteudo", null, contentValuesOf("id_conteudo" to 100))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    /**
     * Reads the saved user again on each access; it is null while nobody is saved.
     */
    private val saved: User? get() = get<UserCredentialsUseCase>().userCredentials

    private fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // Taken from the manifest and checked to name LoginActivity, so the tests start the screen
        // the way the launcher does.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launcher.component!!.className)
        // Built with that intent, and the main looper is idled so the screen's start-up work has
        // run.
        return Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun LoginActivity.fill(email: String, password: String) {
        findViewById<EditText>(R.id.editText_email).setText(email)
        findViewById<EditText>(R.id.editText_password).setText(password)
    }

    private fun LoginActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun LoginActivity.openedScreen() = waitFor { shadowOf(this).nextStartedActivity }.component!!.className

    /**
     * Polls until the latest dialog has a message view, then reads its text.
     */
    private fun alertMessage() = waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun `with no saved user the launcher shows the login form`() {
        val login = launch()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.layout_form).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        // No activity is started: with nobody saved, the screen stays on its form.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun `a registered user's e-mail and password open the home and save the user`() {
        val login = launch()
        login.fill("ana.souza@example.com", "senha123")
        login.tap(R.id.button_login)
        assertEquals(HomeActivity::class.java.name, login.openedScreen())
        // The saved user's first name comes from the server's login answer.
        assertEquals("Ana", saved!!.firstName)
    }

    @Test
    fun `a wrong password shows the server's error and saves nothing`() {
        val login = launch()
        login.fill("ana.souza@example.com", "errada")
        login.tap(R.id.button_login)
        assertEquals("E-mail ou senha inválidos", alertMessage())
        // A rejected login saves no user.
        assertNull(saved)
    }

    @Test
    fun `an empty e-mail is flagged on its field and sends no request`() {
        val login = launch()
        login.fill("", "senha123")
        login.tap(R.id.button_login)
        assertNotNull(login.findViewById<EditText>(R.id.editText_email).error)
        // The view model's login resource holds no value, which shows that no login was started.
        assertNull(ViewModelProvider(login).get(LoginViewModel::class.java).loggedUserResource.value)
    }

    @Test
    fun `past the device limit the screen says so, and its login goes on on this device`() {
        // Two logins for the same account, from device ids tablet and desktop, go straight to the
        // stub server first, so this device's login meets the limit.
        listOf("tablet", "desktop").forEach { device ->
            val body = """{"email": "ana.souza@example.com", "senha": "senha123", "device_id": "$device"}"""
            OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/usuario/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close()
        }
        val login = launch()
        login.fill("ana.souza@example.com", "senha123")
        login.tap(R.id.button_login)
        // Waits for the limit notice to become visible; at this point no user is saved.
        waitFor { login.findViewById<View>(R.id.textView_device_limit).takeIf { it.visibility == View.VISIBLE } }
        assertNull(saved)

        // A second tap on the same button logs in on this device in spite of the limit.
        login.tap(R.id.button_login)
        assertEquals(HomeActivity::class.java.name, login.openedScreen())
        assertEquals("Ana", saved!!.firstName)
    }

    @Test
    fun `a saved user is kept connected and goes straight to the home`() {
        // Logs in through the use case directly, which saves the user, before any screen exists.
        get<LoginUseCase>().build(User().apply { email = "ana.souza@example.com"; password = "senha123" }).blockingGet()
        val code = saved!!.lastLoginCode
        assertEquals(HomeActivity::class.java.name, launch().openedScreen())
        // An unchanged lastLoginCode shows the launch reused the saved login instead of logging in
        // again.
        assertEquals(code, saved!!.lastLoginCode)
    }

    @Test
    fun `forgot password for an unknown e-mail shows the server's error`() {
        val login = launch()
        // Only the e-mail matters to the forgotten-password request, so the password is left
        // empty.
        login.fill("ninguem@example.com", "")
        login.tap(R.id.button_forgot_password)
        assertEquals("E-mail não cadastrado", alertMessage())
    }
}
