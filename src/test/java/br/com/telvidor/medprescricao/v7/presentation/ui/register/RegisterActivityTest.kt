/*
 * Drives the sign-up screen under Robolectric, against a stub server whose base URL goes into a
 * system property before each test and is cleared after it. The helpers act on the real views:
 * type sets a form input's text, pick opens a field's dropdown sheet, clicks the matching row and
 * confirms it, and next presses the step button and runs the main looper. Every action is followed
 * by a waitFor on the value that shows its outcome, such as a step title, a sheet's view or a
 * snackbar text, before the test goes on. The tests cover the whole path from login through the
 * three steps back to login and home, field validation, server refusals, a failed submit, an
 * offline submit, recreation and the states list.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.login.LoginActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DateSelectorBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.WhitebookDateAndTimePicker
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.WBFormInput
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.WBPasswordInput
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.BaseRegisterStepFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The sign-up in three steps against the stub server, filled in as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test starts its own stub
     * server here, and stop() shuts it down.
     */
    private val server = StubServer.start()
    /**
     * Assigned by open() or directly by a test; every helper that reads views needs it set first.
     */
    private lateinit var screen: RegisterActivity

    @Before
    fun start() {
        // Set before any activity is built in the test, so it is already in place when the screens
        // start.
        System.setProperty("medprescricao.server", server.baseUrl)
    }

    @After
    fun stop() {
        server.stop()
        // Clearing it keeps this test's URL out of later tests that run in the same JVM.
        System.clearProperty("medprescricao.server")
    }

    /**
     * Runs whatever is queued on the main looper, such as posted fragment transactions and dialog
     * updates, so their effects are visible to the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open() {
        // setup() takes the activity through create, start and resume; the wait that follows holds
        // the test until step one shows its title.
        screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        waitForStep(R.string.register_step_one_title)
    }

    /** The step on screen once its lists are loaded: its title. */
    private fun step(): String? = screen.supportFragmentManager.fragments.lastOrNull { it is BaseRegisterStepFragment && it.isResumed }?.view
        ?.findViewById<TextView>(R.id.textview_register_title)?.text?.toString()?.ifEmpty { null }

    /**
     * Yields the title only when it equals the given string resource, and null otherwise, so the
     * wait goes on. For example, right after next() on step one, waitForStep(step two) keeps
     * seeing the step one title until the second step fragment is resumed.
     */
    private fun waitForStep(title: Int) = waitFor { step()?.takeIf { it == screen.getString(title) } }

    private fun input(id: Int) = screen.findViewById<WBFormInput>(id)

    private fun type(id: Int, text: String) {
        // Sets the value through the widget's inputText property rather than through key events.
        input(id).inputText = text
    }

    private fun typePassword(id: Int, text: String) {
        screen.findViewById<WBPasswordInput>(id).inputText = text
    }

    /**
     * Reified so that filterIsInstance can check T at run time; takes the most recently added
     * fragment of that type and waits until one exists.
     */
    private inline fun <reified T> sheet(): T = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull() }

    /** Opens a list field's dropdown and returns the items it offers. */
    private fun openList(id: Int): List<String> {
        // The click goes to the field's inner edit text.
        input(id).findViewById<View>(R.id.editText_wbFormInput).performClick()
        // Waits for the sheet's view as well as the sheet, because the fragment can be added
        // before its view has been created.
        val recycler = waitFor { sheet<DropdownSelectorBottomSheet>().view }.findViewById<RecyclerView>(R.id.recyclerview_dropdown_content)
        // A RecyclerView only binds rows near the visible area, so each position is scrolled to
        // and its view holder waited for before the radio button label is read. The !! on the
        // adapter fails at once if the list has no adapter.
        return (0 until recycler.adapter!!.itemCount).map { position ->
            recycler.scrollToPosition(position)
            waitFor { recycler.findViewHolderForAdapterPosition(position) }.itemView.findViewById<RadioButton>(R.id.radiobutton_item_single_choice).text.toString()
        }
    }

    /** Chooses the item in a list field's dropdown. */
    private fun pick(id: Int, item: String) {
        // Matches ignoring case. An item that is missing gives -1, and no view holder is ever
        // found for that position.
        val position = openList(id).indexOfFirst { it.equals(item, ignoreCase = true) }
        // openList left this sheet open, so the same instance is used to make the choice.
        val view = sheet<DropdownSelectorBottomSheet>().requireView()
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerview_dropdown_content)
        recycler.scrollToPosition(position)
        // Clicking the row selects it; the select button then confirms the choice, and idle lets
        // the sheet close and the field update.
        waitFor { recycler.findViewHolderForAdapterPosition(position) }.itemView.performClick()
        view.findViewById<View>(R.id.button_select).performClick()
        idle()
    }

    /**
     * performClick's Boolean is passed through also, so idle runs after the click and the result
     * is still returned.
     */
    private fun next() = screen.findViewById<View>(R.id.constraint_next_step).performClick().also { idle() }

    /**
     * snackbar_text is the message view of a Material Snackbar; the wait ends once one is shown.
     */
    private fun flashbar() = waitFor { screen.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() }

    /** Fills the personal step of a Brazilian professional, with the CPF given. */
    private fun fillPersonal(cpf: String = "123.456.789-09") {
        screen.findViewById<View>(R.id.radiobutton_register_professional).performClick()
        type(R.id.wbFormInput_register_name, "Carla Mendes Prado")
        input(R.id.wbFormInput_register_birthday).findViewById<View>(R.id.editText_wbFormInput).performClick()
        val dates = waitFor { sheet<DateSelectorBottomSheet>().view }
        // Sets the date on the sheet's picker, then confirms it with the select button; the idle
        // that follows lets the field receive the date.
        dates.findViewById<WhitebookDateAndTimePicker>(R.id.date_and_time_picker).updateDate(1990, 4, 20)
        dates.findViewById<View>(R.id.button_select).performClick()
        idle()
        // Country is picked before state, which is the same order the states-list test uses before
        // opening that list.
        pick(R.id.wbFormInput_register_nationality, "Brasil")
        // The default CPF passes the form's check, while the validation test shows that the same
        // digits ending in -00 are refused.
        type(R.id.wbFormInput_register_cpf, cpf)
        pick(R.id.wbFormInput_register_country, "Brasil")
        pick(R.id.wbFormInput_register_state, "São Paulo")
        type(R.id.wbFormInput_register_phone_number, "11912345678")
    }

    private fun fillAccess(email: String) {
        // Each address and password is typed twice, once for the field and once for its
        // confirmation field.
        type(R.id.wbFormInput_register_email, email)
        type(R.id.wbFormInput_register_confirm_email, email)
        typePassword(R.id.wbpasswordinput_register_password, "Segura123")
        typePassword(R.id.wbpasswordinput_register_confirm_password, "Segura123")
    }

    /** Fills the professional step of a physician with the CRM given. */
    private fun fillProfessional(crm: String) {
        pick(R.id.wbFormInput_register_occupation_area, "Medicina")
        type(R.id.wbFormInput_register_counsel, crm)
        pick(R.id.wbFormInput_register_formation_year, "2015")
        pick(R.id.wbFormInput_register_medical_formation, "Especialista")
        pick(R.id.wbFormInput_register_specialty, "Cardiologia")
    }

    /** Fills the first two steps and waits for the professional one. */
    private fun reachProfessional() {
        fillPersonal()
        next()
        waitForStep(R.string.register_step_two_title)
        // An address the stub server accepts, unlike the one in the e-mail-in-use test.
        fillAccess("carla.prado@example.com")
        next()
        waitForStep(R.string.register_step_three_title)
    }

    /**
     * Queries the stub server directly for an account with this address. The result is true only
     * on HTTP 200, and use closes the response.
     */
    private fun registered(email: String) =
        OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/usuario/email/$email").build()).execute().use { it.code() == 200 }

    @Test
    fun `a new user fills the three steps from the login screen, is registered and goes on to the login`() {
        val app = RuntimeEnvironment.getApplication()
        // Built with the package's launch intent, so the login screen starts the way the launcher
        // would start it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle()
        login.findViewById<View>(R.id.button_register).performClick()
        // Robolectric records a started activity instead of starting it, so the intent is read
        // from the shadow and then built by hand on the next line.
        val signUp = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, signUp.component!!.className)

        screen = Robolectric.buildActivity(RegisterActivity::class.java, signUp).setup().get()
        waitForStep(R.string.register_step_one_title)
        reachProfessional()
        fillProfessional("654321")
        next()

        // The success message is found by the fragment tag RegisterSuccess.
        val success = waitFor { screen.supportFragmentManager.findFragmentByTag("RegisterSuccess") as FullscreenMessageDialogFragment? }
        assertEquals(screen.getString(R.string.register_success_title),
            waitFor { success.view }.findViewById<TextView>(R.id.tv_fullscreen_message_title).text.toString())
        // Checks the server's side as well, so the test proves the account was created and not
        // only that the dialog appeared.
        assertEquals(true, registered("carla.prado@example.com"))

        success.requireView().findViewById<View>(R.id.bt_fullscreen_message_action).performClick()
        val toLogin = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        // The new user logs in and reaches the home (which, on this device with no contents, runs the first download).
        val again = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        again.findViewById<EditText>(R.id.editText_email).setText("carla.prado@example.com")
        again.findViewById<EditText>(R.id.editText_password).setText("Segura123")
        again.findViewById<View>(R.id.button_login).performClick()
        // The login runs asynchronously, so the test waits until the home activity's intent is
        // recorded.
        assertEquals(HomeActivity::class.java.name, waitFor { shadowOf(again).nextStartedActivity }.component!!.className)
    }

    @Test
    fun `an invalid CPF or an empty required field keeps the user on the personal step`() {
        open()
        // A CPF with invalid check digits; the error shows on the CPF field while the screen stays
        // on step one.
        fillPersonal(cpf = "123.456.789-00")
        next()
        assertEquals(screen.getString(R.string.register_invalid_cpf), input(R.id.wbFormInput_register_cpf).inputError)

        type(R.id.wbFormInput_register_cpf, "123.456.789-09")
        // Only the name is emptied, after the CPF has been fixed, so the second error can come
        // only from the required name.
        type(R.id.wbFormInput_register_name, "")
        next()
        assertEquals(screen.getString(R.string.required_field), input(R.id.wbFormInput_register_name).inputError)
        assertEquals(screen.getString(R.string.register_step_one_title), step())
    }

    @Test
    fun `an e-mail already in use is refused at the access step`() {
        open()
        fillPersonal()
        next()
        waitForStep(R.string.register_step_two_title)
        fillAccess("ana.souza@example.com")
        next()
        // The refusal arrives as a snackbar, and the step title confirms that the user was not
        // moved to step three.
        assertEquals(screen.getString(R.string.conta_email_indisponivel), flashbar())
        assertEquals(screen.getString(R.string.register_step_two_title), step())
    }

    @Test
    fun `a CRM that the regional council doesn't list shows its error and registers nobody`() {
        open()
        reachProfessional()
        fillProfessional("999999")
        next()
        assertEquals(screen.getString(R.string.account_crm_invalid), flashbar())
        // Besides the error, no success dialog exists and the server holds no account, so the
        // refused CRM registers nobody.
        assertNull(screen.supportFragmentManager.findFragmentByTag("RegisterSuccess"))
        assertEquals(false, registered("carla.prado@example.com"))
    }

    @Test
    fun `a registration that fails after the CRM check leaves no loading dialog once its error is closed`() {
        open()
        reachProfessional()
        fillProfessional("654321")
        // The lists were loaded while the server was up, so only the submit that follows meets a
        // stopped server.
        server.stop()
        next()
        // Closes the RegisterError dialog through its action button, then idles so the dismissal
        // runs.
        waitFor { screen.supportFragmentManager.findFragmentByTag("RegisterError")?.view }.findViewById<View>(R.id.tv_fullscreen_message_action).performClick()
        idle()
        // No progress dialog may remain, and the idling resource must be idle, so whatever the
        // failed submit started has been released.
        assertEquals(emptyList<Any>(), screen.supportFragmentManager.fragments.filterIsInstance<IndeterminateProgressDialogFragment>())
        assertTrue(EspressoIdlingResource.isIdleNow)
    }

    @Test
    fun `a recreated sign-up shows the step it was on, alone`() {
        val controller = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        screen = controller.get()
        waitForStep(R.string.register_step_one_title)
        fillPersonal()
        next()
        waitForStep(R.string.register_step_two_title)
        // recreate() destroys the activity and rebuilds it from saved state; the count then checks
        // that the restored step was not added a second time.
        screen = controller.recreate().get()
        waitForStep(R.string.register_step_two_title)
        assertEquals(1, screen.supportFragmentManager.fragments.count { it is BaseRegisterStepFragment })
    }

    @Test
    fun `offline, the next step shows the offline message`() {
        open()
        fillPersonal()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the shadow ConnectivityManager reports the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        next()
        val offline = waitFor { screen.supportFragmentManager.findFragmentByTag("RegisterNetworkConnectionError")?.view }
        assertEquals(screen.getString(R.string.internet_error), offline.findViewById<TextView>(R.id.tv_fullscreen_message_subtitle).text.toString())
        // The offline message appears while the screen stays on step one.
        assertEquals(screen.getString(R.string.register_step_one_title), step())
    }

    @Test
    fun `the states list offers the shipped states`() {
        open()
        // The student option is used here, so the state list is checked with a different profile
        // than the other tests use.
        screen.findViewById<View>(R.id.radiobutton_register_student).performClick()
        pick(R.id.wbFormInput_register_country, "Brasil")
        val states = openList(R.id.wbFormInput_register_state)
        assertEquals(27, states.size)
        // With 27 entries, index 25 is the one just before the last, so the order runs from Acre,
        // through São Paulo as second-to-last, to Tocantins.
        assertEquals(listOf("Acre", "São Paulo", "Tocantins"), listOf(states.first(), states[25], states.last()))
    }
}
