/*
 * Works on the view models and the billing client taken from the app's Koin graph, with no screens
 * involved. Each test starts an operation, then uses await, which runs the main looper and polls a
 * LiveData until its value passes a predicate, failing after 200 rounds. Results are cast to the
 * expected state, so any other state fails the test with a cast error. assertNotPaying checks both
 * the credentials flag and the stored subscription's premium state.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.os.Looper
import androidx.lifecycle.LiveData
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPurchase
import br.com.telvidor.medprescricao.subscription.data.SubscriptionSharedPrefs
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingClient
import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingResponseCodeModel
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCheckoutViewModel
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import stubserver.StubServer

/**
 * The paywall and the IUGU checkout against the stub server, through the Koin graph that the app
 * starts: Google Play can't be reached, the server refuses every card charge and a bank slip stays
 * pending, so no path makes the user a paying one.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {
    private val server = StubServer.start()

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // The saved user is in place before every test, since the subscription calls act on behalf
        // of a logged-in user.
        get<UserCredentialsUseCase>().saveUser(User().apply { userId = 1; firstName = "Ana"; email = "ana.souza@example.com" }).blockingFirst()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    /**
     * Reified, so that T::class can be passed to the Koin lookup.
     */
    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    /** Runs the main looper until the live data holds a value that passes [until]. */
    private fun <T> LiveData<T>.await(until: (T) -> Boolean): T {
        // Up to 200 rounds with 25 ms sleeps, about five seconds, before it gives up and reports
        // the last value seen.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // let is inline, so this return leaves await itself as soon as a value passes.
            value?.takeIf(until)?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("still $value")
    }

    private fun assertNotPaying() {
        assertFalse(get<UserCredentialsUseCase>().userCredentials.isPayingUser)
        // Checks the stored subscription too, so a premium flag saved there would fail the test
        // even if the credentials stayed free.
        assertFalse(get<SubscriptionSharedPrefs>().getSubscription().blockingFirst().premium.active)
    }

    @Test
    fun `without Google Play the paywall offers the server's IUGU plans and its benefits`() {
        val billing = get<GooglePlayBillingClient>().apply { connect() }
        // await { true } accepts the first value posted, which must be BILLING_UNAVAILABLE.
        assertEquals(GooglePlayBillingResponseCodeModel.BILLING_UNAVAILABLE, billing.connectionStatusEvent.await { true })

        val viewModel = get<SubscriptionViewModel>().apply { loadPaywall() }
        // Waits past Loading; an Error state would fail the cast to Success.
        val paywall = (viewModel.plansViewState.await { it !is ViewState.Loading } as ViewState.Success).data
        val plans = paywall.paywallItems.mapNotNull { it.plan }
        assertEquals(listOf("whitebook.anual"), plans.map { it.storeId })
        assertEquals(PlanGatewayModel.IUGU, plans.single().gateway)
        assertEquals(5, paywall.paywallItems.last { it.layoutId == PaywallLayoutId.BENEFITS }.benefits!!.size)
        // With billing unavailable, no Google Play plans are loaded.
        assertTrue(viewModel.googlePlayPlansMap.isEmpty())
    }

    @Test
    fun `a Play purchase whose receipt the server doesn't verify is reported and grants nothing`() {
        // A Purchase built from JSON with an empty signature, enough for the view model to send a
        // receipt that the server then rejects.
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"com.whitebook.android.subscription.2018","purchaseTime":1,"purchaseToken":"t"}""", "")
        val viewModel = get<SubscriptionViewModel>()
        viewModel.processInAppSubscriptionReceipt(SubscriptionPurchase(purchase), "paywall", -1)

        val error = viewModel.subscriptionEventState.await { true } as SubscriptionViewState.ThrowableError
        // The error carries the HTTP status returned by the server, 422.
        assertEquals(422, (error.throwable as HttpException).code())
        assertNotPaying()
    }

    @Test
    fun `the server refuses the card's charge and the checkout reports it`() {
        val viewModel = get<IUGUCheckoutViewModel>()
        viewModel.subscribe("IUGU_ACCOUNT_ID_PLACEHOLDER", CreditCardDomain("4111111111111111", "12", "2030", "123", "ANA", "SOUZA"),
            "529.982.247-25", "whitebook.anual", 12)

        val error = viewModel.subscriptionState.await { it !is ViewState.Loading } as ViewState.Error
        assertEquals(IUGUSubscriptionErrorTypeDomain.SUBSCRIPTION_CREDIT_CARD_TRANSACTION_UNAUTHORIZED, error.error!!.iuguSubscriptionErrorTypeDomain)
        assertNotPaying()
    }

    @Test
    fun `a bank slip is issued and saved as pending, and the user stays free`() {
        val viewModel = get<IUGUCheckoutViewModel>().apply { getBankSlipPlan(-1) }
        // The plan is loaded first, and its storeId is then used for the bank slip subscription.
        val plan: PlanModel = (viewModel.bankSlipPlanState.await { it !is ViewState.Loading } as ViewState.Success).data
        viewModel.subscribeWithBankSlip(plan.storeId, CompleteAddressModel("01310-100", "Avenida Paulista", "Bela Vista", "São Paulo", "SP", "1000", null),
            "Ana Souza", "529.982.247-25", null)

        val line = (viewModel.subscriptionBankSlipState.await { it !is ViewState.Loading } as ViewState.Success).data
        val saved = get<SubscriptionSharedPrefs>().getSubscription().blockingFirst()
        // The saved digitable line must equal the one shown, and its premium status stays
        // PENDENTE.
        assertEquals(line, saved.digitableLine)
        assertEquals("PENDENTE", saved.premium.status)
        assertNotPaying()
    }
}
