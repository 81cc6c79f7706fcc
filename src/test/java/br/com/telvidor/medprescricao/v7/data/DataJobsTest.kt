/*
 * Runs use cases and one repository, fetched straight from Koin's standalone context, against a
 * StubServer whose address each test sets in the "medprescricao.server" property and clears
 * afterwards. Suspend use cases run inside runBlocking, so each call completes before its
 * assertions; the Rx-based SalvarAssinatura is forced with blockingFirst. Several tests depend on
 * the order of their calls: an e-mail is validated both before and after registration, a
 * subscription is saved as pending and then saved again as approved, and ratings are saved
 * locally, then posted and cleared. The last test points the property at a closed local port to
 * exercise the connection-failure path.
 */
package br.com.telvidor.medprescricao.v7.data

import br.com.telvidor.medprescricao.subscription.domain.SalvarAssinatura
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionStatusModel
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetAllRatingsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetBankSlipPlanUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteAddressUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetMedicinePriceUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetNewsFeedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPlansUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSubscriptionInfoUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.PostContentRatingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.RegisterUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SaveRatingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUBankSlipUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateCRMUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingEmailUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.net.ServerSocket
import java.util.Date

/** The data layer's jobs through the domain use cases of the app's Koin graph, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh server.
     */
    private val server = StubServer.start()

    @Before
    fun point() {
        System.setProperty("medprescricao.server", server.baseUrl)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    /**
     * Looks up Koin's definition for the type with an empty name and no parameters; the reified T
     * lets callers write get<Type>().
     */
    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    @Test
    fun `sign-up checks the e-mail, registers the user and refuses the same e-mail again`() = runBlocking {
        val email = "carla.dias@example.com"
        // Before registration the server does not know this address, so it is VALID.
        assertEquals(EmailValidationStatus.VALID, get<ValidateExistingEmailUseCase>().run(email))

        val user = UserModel(firstName = "Carla", lastName = "Dias", email = email, password = "segredo1", birthday = "20/06/1990")
        assertEquals(3, get<RegisterUseCase>().run(user).success)
        assertEquals(EmailValidationStatus.ALREADY_IN_USE, get<ValidateExistingEmailUseCase>().run(email))

        // Registering the same user a second time fails: success is null and error carries the
        // server's message.
        val again = get<RegisterUseCase>().run(user)
        assertNull(again.success)
        assertEquals("E-mail já cadastrado", again.error)
    }

    @Test
    fun `the CRM check maps the council's answers to a validation status`() = runBlocking {
        // A local suspend helper that always passes "SP" as the state and defaults userId to null.
        suspend fun crm(number: String, userId: Int? = null) = get<ValidateCRMUseCase>().run(ValidateCRMUseCase.Params(number, "SP", userId))
        assertEquals(CRMValidationStatus.VALID, crm("654321"))
        assertEquals(CRMValidationStatus.INVALID, crm("999999"))
        assertEquals(CRMValidationStatus.ALREADY_IN_USE, crm("123456"))
        // The same number that is ALREADY_IN_USE without a user id counts as VALID when the check
        // passes userId 1.
        assertEquals(CRMValidationStatus.VALID, crm("123456", userId = 1))
    }

    @Test
    fun `the paywall keeps the IUGU plans of the general offer or of the offer asked for`() = runBlocking {
        // An empty list and a null offer id select the general offer.
        val paywall = get<GetPlansUseCase>().run(GetPlansUseCase.GetPlansParams(emptyList(), null)).success!!
        assertEquals("Economize 33% no plano anual", paywall.presentationInfo.subtitle)
        assertEquals(listOf("whitebook.anual"), paywall.plans.map { it.storeId })
        // finalPrice and parcelableValue are comma-formatted strings and discount is an Int, so a
        // single list compares all three.
        with(paywall.plans[0].billing) { assertEquals(listOf("239,90", "19,99", 33), listOf(finalPrice, parcelableValue, discount)) }
        assertEquals(5, paywall.benefits.size)

        // Offer 10 returns its own plan; the unknown offer 99 below leaves success null.
        val offer = get<GetPlansUseCase>().run(GetPlansUseCase.GetPlansParams(emptyList(), 10)).success!!
        assertEquals(listOf("whitebook.anual.residente"), offer.plans.map { it.storeId })
        assertNull(get<GetPlansUseCase>().run(GetPlansUseCase.GetPlansParams(emptyList(), 99)).success)
    }

    @Test
    fun `the zip code gives the address, and an unknown one the server's message`() = runBlocking {
        // The zip code is passed as digits only, without a hyphen.
        val address = get<GetCompleteAddressUseCase>().run("01310100").success!!
        assertEquals(listOf("Avenida Paulista", "Bela Vista", "São Paulo", "SP"), listOf(address.address, address.district, address.city, address.uf))

        // An unknown zip code yields an error whose errorBody is DATA_NOT_FOUND and whose
        // errorMessage is the server's text.
        val unknown = get<GetCompleteAddressUseCase>().run("99999999").error!!
        assertEquals(BaseErrorStatus.DATA_NOT_FOUND, unknown.errorBody)
        assertEquals("CEP não encontrado", unknown.errorMessage)
    }

    @Test
    fun `a bank slip subscription is saved pending, and the saved subscription's info once it is paid`() = runBlocking {
        val plan = get<GetBankSlipPlanUseCase>().run(-1).success!!
        // apply sets the street number on the fetched address before it goes into the
        // subscription.
        val address = get<GetCompleteAddressUseCase>().run("01310100").success!!.apply { number = "1000" }
        val subscription = get<SubscribeIUGUBankSlipUseCase>().run(SubscribeIUGUBankSlipUseCase.Params(
            plan.storeId, 1, "529.982.247-25", "ana.souza@example.com", "Ana Souza", address, null)).success!!
        // A newly issued bank slip subscription is inactive and PENDENTE.
        assertEquals(listOf(false, "PENDENTE"), listOf(subscription.premium.active, subscription.premium.status))
        assertTrue(subscription.digitableLine!!.startsWith("34191.09008"))

        get<SalvarAssinatura>().build(subscription).blockingFirst()
        // While the saved subscription is still pending, the info use case answers with a
        // DEFAULT_ERROR instead of info.
        assertEquals(BaseErrorStatus.DEFAULT_ERROR, get<GetSubscriptionInfoUseCase>().run().error!!.errorBody)

        // Nothing is paid at the stand-in: the test marks the bank slip paid itself.
        get<SalvarAssinatura>().build(subscription.apply { premium.active = true; premium.status = "APROVADA" }).blockingFirst()
        // Once the approved copy is saved, the info use case succeeds and maps APROVADA to
        // APPROVED and the bank slip to BANK_SLIP.
        val info = get<GetSubscriptionInfoUseCase>().run().success as SubscriptionInfoModel
        assertEquals(listOf(SubscriptionStatusModel.APPROVED, SubscriptionPaymentMethodModel.BANK_SLIP), listOf(info.status, info.paymentMethod))
        assertEquals(listOf("whitebook.anual", "239,90", 1), listOf(info.plan.storeId, info.plan.billing.basePrice, info.plan.billing.installments))
        // The end date lies after now, so the subscription is still running.
        assertTrue(info.endDate.after(Date()))
    }

    @Test
    fun `the news feed lists the posts of every specialty`() = runBlocking {
        val feed = get<GetNewsFeedUseCase>().run().success!!
        // The posts come back ordered by descending id.
        assertEquals(listOf(1041, 1038, 1032, 1027), feed.map { it.id })
        assertEquals(listOf("Novas diretrizes de hipertensão arterial", "Cardiologia"), listOf(feed[0].title, feed[0].categoryNameList[0]))
    }

    @Test
    fun `saved ratings are posted for their user and then cleared`() = runBlocking {
        // Two ratings, for contents 7 and 8, both for user 1, are stored locally before anything
        // is posted.
        listOf(7 to 5, 8 to 2).forEach { (content, rate) ->
            get<SaveRatingUseCase>().run(SaveRatingUseCase.Params(
                ContentRatingModel(1, "uuid-$content", rate, "Desatualizado", "", "2024-03-18 10:00:00 AM", content)))
        }
        val pending = get<GetAllRatingsUseCase>().run().success!!
        // The server's answer reports how many ratings were synced and the total; after posting,
        // the local store must be empty.
        assertEquals("2 avaliações sincronizadas (2 no total)", get<PostContentRatingUseCase>().run(PostContentRatingUseCase.Params(pending)).success)
        assertEquals(0, get<GetAllRatingsUseCase>().run().success!!.size)
    }

    @Test
    fun `the medicine price is the first match's, and no match is an error`() = runBlocking {
        val price = get<GetMedicinePriceUseCase>().run(GetMedicinePriceUseCase.Params("dipirona")).success!!
        // The id and formatted price come from the first match for the search term.
        assertEquals(listOf("7891058017392", "R$ 5,90"), listOf(price.id, price.price))
        // A term with no match leaves success null.
        assertNull(get<GetMedicinePriceUseCase>().run(GetMedicinePriceUseCase.Params("xarope")).success)
    }

    @Test
    fun `an unreachable server gives a connection failure, not an answer`() = runBlocking {
        // ServerSocket(0) takes a free port and use closes it right away, so nothing is listening
        // at this address; stop() still shuts down the real server.
        System.setProperty("medprescricao.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val plans = get<SubscriptionRepository>().getActivePlans(null)
        // The repository is called directly to read the raw statusType; the use case below turns
        // the same failure into EmailValidationStatus.ERROR.
        assertEquals(StatusType.CONNECT_EXCEPTION, plans.statusType)
        assertEquals(EmailValidationStatus.ERROR, get<ValidateExistingEmailUseCase>().run("carla.dias@example.com"))
    }
}
