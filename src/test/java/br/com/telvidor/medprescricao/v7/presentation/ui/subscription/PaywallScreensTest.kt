/*
 * Opens the paywall and checkout activities through their own static openers, as another screen
 * would, and checks what they show against the stub server. launch builds a plain
 * AppCompatActivity as the origin, lets the opener start the target from it, takes the recorded
 * intent from the shadow and builds the target from that intent. Before each test, the server URL
 * goes into a system property and a user is saved through the credentials use case from the global
 * Koin context; after each test, the server stops and the property is cleared. idle alternates
 * looper runs with short sleeps, so results posted from other threads get handled.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.BillingInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUBankSlipPaymentActivity
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.SuccessSubscriptionActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URL

/**
 * The paywall and checkout screens as the home starts them, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallScreensTest {
    /**
     * A var, because the retry test replaces it with a new server on the same port.
     */
    private var server = StubServer.start()
    /**
     * The plan handed to the card checkout as the one being bought.
     */
    private val annual = PlanModel(2, "whitebook.anual", "Anual", period = PlanPeriodModel.YEARLY,
        billing = BillingInfoModel("239,90", "239,90"), priority = 1, gateway = PlanGatewayModel.IUGU, splittable = true, acceptsCoupon = true)

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // blockingFirst waits for the save, so the user exists before any screen starts.
        credentials().saveUser(User().apply { userId = 1; firstName = "Ana"; email = "ana.souza@example.com" }).blockingFirst()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    /**
     * Fetches the use case from the global Koin context with an empty name and no parameters.
     */
    private fun credentials() = StandAloneContext.koinContext.get("", UserCredentialsUseCase::class, emptyParameterDefinition())

    /**
     * Forty rounds of looper idling, each followed by a 25 ms sleep, give about a second for
     * background results to reach the main thread.
     */
    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /** Starts the activity that [open] asks the origin to start. */
    private inline fun <reified T : AppCompatActivity> launch(open: (Activity) -> Unit): T {
        val origin = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        open(origin)
        // Idles after setup, so the screen's first loads have finished when the test reads its
        // views.
        return Robolectric.buildActivity(T::class.java, shadowOf(origin).nextStartedActivity).setup().get().also { idle() }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)

    @Test
    fun `the paywall lists the server's IUGU plan and its benefits`() {
        val paywall = launch<PaywallActivity> { PaywallActivity.openActivity(it, "home") }
        assertEquals(1, paywall.findViewById<RecyclerView>(R.id.recyclerview_paywall_plans).adapter!!.itemCount)
        assertEquals(5, paywall.findViewById<RecyclerView>(R.id.recyclerview_paywall_benefits).adapter!!.itemCount)
    }

    @Test
    fun `a retried paywall shows one message while its plans fail and none once they load`() {
        // The port is kept before the server stops, so the server restarted later answers at the
        // same URL the property still holds.
        val port = URL(server.baseUrl).port
        server.stop()
        val paywall = launch<PaywallActivity> { PaywallActivity.openActivity(it, "home") }
        fun retry() {
            (paywall.supportFragmentManager.findFragmentByTag("SubscriptionError") as DialogFragment).requireView()
                .findViewById<View>(R.id.bt_fullscreen_message_action).performClick()
            idle()
        }
        // The first retry meets a stopped server, and exactly one SubscriptionError dialog must
        // remain, not one per attempt.
        retry()
        assertEquals(1, paywall.supportFragmentManager.fragments.count { it.tag == "SubscriptionError" })
        server = StubServer.start(port)
        retry()
        // Once the server is back, the next retry removes the error dialog and the plan list
        // fills.
        assertEquals(null, paywall.supportFragmentManager.findFragmentByTag("SubscriptionError"))
        assertEquals(1, paywall.findViewById<RecyclerView>(R.id.recyclerview_paywall_plans).adapter!!.itemCount)
    }

    @Test
    fun `a card refused at the charge offers the bank slip checkout and pays nothing`() {
        val checkout = launch<IUGUCreditCardPaymentActivity> { IUGUCreditCardPaymentActivity.openActivityAsCheckout(it, -1, "home", -1, annual) }
        checkout.type(R.id.text_input_edit_number, "4111111111111111")
        checkout.type(R.id.text_input_edit_expiration_date, "122030")
        checkout.type(R.id.text_input_edit_verification_value, "123")
        checkout.type(R.id.text_input_edit_name, "ANA SOUZA")
        checkout.type(R.id.text_input_edit_cpf, "52998224725")
        // After the charge is refused, the CreditCardUnauthorized dialog offers the bank slip;
        // clicking it records the start of the bank slip checkout, while the user stays
        // non-paying.
        checkout.findViewById<View>(R.id.bt_subscribe).performClick()
        idle()
        (checkout.supportFragmentManager.findFragmentByTag("CreditCardUnauthorized") as DialogFragment).requireView()
            .findViewById<View>(R.id.compatbutton_error_message_pay_with_bankslip).performClick()
        assertEquals(IUGUBankSlipPaymentActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
        assertFalse(credentials().userCredentials.isPayingUser)
    }

    @Test
    fun `the bank slip checkout issues a slip and shows its digitable line, the user staying free`() {
        val bankSlip = launch<IUGUBankSlipPaymentActivity> { IUGUBankSlipPaymentActivity.openActivity(it, null, "home", -1) }
        bankSlip.type(R.id.text_input_edit_complete_name, "Ana Souza")
        bankSlip.type(R.id.text_input_edit_cpf, "52998224725")
        bankSlip.type(R.id.text_input_edit_postal_code, "01310100")
        bankSlip.type(R.id.text_input_edit_address, "Avenida Paulista")
        bankSlip.type(R.id.text_input_edit_address_number, "1000")
        bankSlip.findViewById<View>(R.id.button_finish_payment).performClick()
        idle()
        // The success screen's intent carries the digitable line, of which only the first five
        // characters are compared.
        val success: Intent = shadowOf(bankSlip).nextStartedActivity
        assertEquals(SuccessSubscriptionActivity::class.java.name, success.component!!.className)
        assertEquals("34191", success.getStringExtra(SuccessSubscriptionActivity.EXTRA_BANK_SLIP_DIGITABLE_LINE)!!.take(5))
        assertFalse(credentials().userCredentials.isPayingUser)
        // The success screen is built from that intent, and its plan row must show the
        // profile_plan label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_plan),
            Robolectric.buildActivity(SuccessSubscriptionActivity::class.java, success).setup().get()
                .findViewById<View>(R.id.include_extract_item_plan).findViewById<android.widget.TextView>(R.id.description_extract_item).text)
    }
}
