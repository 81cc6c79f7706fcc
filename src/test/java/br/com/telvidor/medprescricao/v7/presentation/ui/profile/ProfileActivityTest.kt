/*
 * Before each test, logs the user in through LoginUseCase against a StubServer, then opens
 * ProfileActivity and reads its views. openProfile waits until the e-mail field is filled, which
 * shows the user's data has loaded. One test first issues a bank slip subscription through the
 * checkout view model and rewrites the saved copy as approved, so the profile shows a subscriber.
 * Another follows the button into EditarCadastroActivity, changes the CRM, and hands the result
 * back by hand. The remaining tests check the required CRM field and the subscription tab of a
 * free user.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.presentation.register.EditarCadastroActivity
import br.com.telvidor.medprescricao.subscription.data.SubscriptionSharedPrefs
import br.com.telvidor.medprescricao.test.waitFor
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.WBFormInput
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCheckoutViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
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
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The profile of a user logged in at the stub server: its two tabs and the edit of the registration.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val server = StubServer.start()

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // blockingGet waits for the login to complete, so each test starts with a logged-in user.
        get<LoginUseCase>().build(User().apply { email = "ana.souza@example.com"; password = "senha123" }).blockingGet()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    /**
     * root defaults to the window's decor view; passing a tab's view limits the lookup to that
     * fragment.
     */
    private fun Activity.text(id: Int, root: View = window.decorView) =
        root.findViewById<TextView>(id).text.toString()

    /** The profile once the user's data is shown. */
    private fun openProfile() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { profile ->
        waitFor<String> { profile.text(R.id.textviewProfileDataEmail).ifEmpty { null } }
    }

    /**
     * single() fails the test if the subscription fragment is missing or appears more than once.
     */
    private fun ProfileActivity.subscriptionTab() =
        supportFragmentManager.fragments.filterIsInstance<ProfileSubscribeFragment>().single().requireView()

    /** The edit screen once its professional step shows the user's CRM. */
    private fun EditarCadastroActivity.counsel() =
        waitFor { findViewById<WBFormInput>(R.id.wbFormInput_register_counsel)?.takeIf { it.inputText.toString().isNotEmpty() } }

    @Test
    fun `the profile shows the user's data and the subscription that the server issued`() {
        // getBankSlipPlan(-1) starts a load whose result is read from bankSlipPlanState once it is
        // a Success.
        val checkout = get<IUGUCheckoutViewModel>().apply { getBankSlipPlan(-1) }
        val plan = waitFor { (checkout.bankSlipPlanState.value as? ViewState.Success<PlanModel, *>)?.data }
        checkout.subscribeWithBankSlip(plan.storeId, CompleteAddressModel("01310-100", "Avenida Paulista", "Bela Vista", "São Paulo", "SP", "1000", null),
            "Ana Souza", "529.982.247-25", null)
        // Waits until the subscription has been issued and saved before the prefs are read.
        waitFor { checkout.subscriptionBankSlipState.value as? ViewState.Success }
        // Paid by the test alone: the server's answer, saved by the checkout, as an approved one.
        val prefs = get<SubscriptionSharedPrefs>()
        // Reads the saved subscription, marks it approved and saves it back; blockingFirst makes
        // both steps finish before the profile opens.
        prefs.saveSubscription(prefs.getSubscription().blockingFirst().apply { premium.active = true; premium.status = "APROVADA" }).blockingFirst()

        val profile = openProfile()
        assertEquals("Olá, Ana", profile.text(R.id.textviewProfileName))
        // The card title combines the subscriber status and the payment method of the approved
        // copy.
        assertEquals("Assinante | BOLETO", profile.text(R.id.textviewProfileCardTitle))
        assertEquals(listOf("12/04/1985", "ana.souza@example.com", "123456", "SP", "2009"),
            listOf(R.id.textviewProfileDataBornDate, R.id.textviewProfileDataEmail, R.id.textviewProfileDataCrm,
                R.id.textviewProfileDataUF, R.id.textviewProfileDataGraduationDate).map { profile.text(it) })
        val tab = profile.subscriptionTab()
        // The price contains a non-breaking space, as the Brazilian currency format produces.
        assertEquals(listOf("Plano Anual", "R\$\u00a0239,90", "Boleto", profile.getString(R.string.assinatura_gerenciar)),
            listOf(R.id.textviewProfileSubscribePlan, R.id.textviewProfileSubscribePrice, R.id.textviewProfileSubscribePaymentMethod,
                R.id.buttonProfileSubscribe).map { profile.text(it, tab) })
    }

    @Test
    fun `edit opens the user's registration, and a changed CRM is saved and shown on return`() {
        val profile = openProfile()
        // The intent started by the click is reused to build the edit screen, so that screen gets
        // whatever extras the profile put in it.
        profile.findViewById<View>(R.id.buttonProfileSubscribe).performClick()
        val request = shadowOf(profile).nextStartedActivity
        val edit = Robolectric.buildActivity(EditarCadastroActivity::class.java, request).setup().get()
        // counsel waits until the field shows the stored CRM, because the data loads after setup.
        assertEquals("123456", edit.counsel().inputText.toString())

        // Calling counsel again returns the same field, which is already filled.
        edit.counsel().inputText = "654321"
        edit.findViewById<View>(R.id.constraint_next_step).performClick()
        // takeIf turns false into null, so waitFor keeps running the looper until the edit screen
        // finishes.
        waitFor { edit.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // The result is handed back by hand with no data intent, so the profile has to reload the
        // CRM itself before the new number shows.
        shadowOf(profile).receiveResult(request, shadowOf(edit).resultCode, null)
        waitFor { profile.text(R.id.textviewProfileDataCrm).takeIf { it == "654321" } }
    }

    @Test
    fun `an empty CRM for a physician is refused`() {
        // Built with no intent; counsel still waits until the logged-in user's CRM is shown before
        // the field is cleared.
        val edit = Robolectric.buildActivity(EditarCadastroActivity::class.java).setup().get()
        edit.counsel().inputText = ""
        edit.findViewById<View>(R.id.constraint_next_step).performClick()
        // A single looper pass runs the click's validation before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(edit.getString(R.string.required_field), edit.findViewById<WBFormInput>(R.id.wbFormInput_register_counsel).inputError)
        assertFalse(edit.isFinishing)
    }

    @Test
    fun `a free user's subscription tab shows no plan, and see plans opens the paywall`() {
        val profile = openProfile()
        val tab = profile.subscriptionTab()
        // Waits until the tab shows the not-subscriber view, which means the subscription state
        // has loaded.
        waitFor { tab.findViewById<View>(R.id.viewNotSubscriberProfileSubscribe).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.constraintProfileSubscribe).visibility)

        tab.findViewById<View>(R.id.buttonViewNotSubscriber).performClick()
        // Only the started intent's component is checked; the paywall itself is never built.
        assertEquals(PaywallActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
