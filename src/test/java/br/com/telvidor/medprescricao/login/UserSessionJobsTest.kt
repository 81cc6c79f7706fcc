/*
 * Starts its own Koin graph from the network and REST modules, with the server property pointing
 * at a per-test stub server. It runs the login, logout, keep-connected, password-recovery and
 * device-check jobs against that server. Each test reads the saved user through the credentials
 * use case to see what a job stored or cleared.
 */
package br.com.telvidor.medprescricao.login

import br.com.telvidor.medprescricao.auth.basic.domain.DeviceLimitException
import br.com.telvidor.medprescricao.auth.basic.domain.LoginVerifyUseCase
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.keepConnected.domain.KeepConnectedManager
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.login.basic.domain.LogoutUseCase
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.recovery.domain.PasswordRecoveryManager
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v2.koin.koinRestModule
import br.com.telvidor.medprescricao.v7.data.di.networkModule
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.core.KoinContext
import org.koin.core.parameter.emptyParameterDefinition
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import stubserver.StubServer

/**
 * The user-server jobs against the stub server, in the Koin graph the app will start once the data
 * layer is loaded (its Retrofit instances and koinRestModule).
 */
@RunWith(RobolectricTestRunner::class)
class UserSessionJobsTest {
    private val server = StubServer.start()
    private lateinit var koin: KoinContext

    @Before
    fun start() {
        // Set before the graph starts, so anything in it that reads the property while being built
        // gets this server.
        System.setProperty("medprescricao.server", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // startKoin returns the context, and every lookup below goes through it rather than the
        // global one.
        koin = app.startKoin(app, listOf(networkModule, koinRestModule))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private inline fun <reified T : Any> get(): T = koin.get("", T::class, emptyParameterDefinition())

    /**
     * Null while no user is saved.
     */
    private val saved: User? get() = get<UserCredentialsUseCase>().userCredentials

    private fun user(email: String, password: String) = User().also { it.email = email; it.password = password }

    /**
     * Logs Ana in through the device-checking login and blocks until it returns the user.
     */
    private fun ana() = get<LoginVerifyUseCase>().build(user("ana.souza@example.com", "senha123")).blockingGet()

    @Test
    fun `login saves the user the server answers with, a wrong password saves nothing, logout forgets it`() {
        // A wrong password fails with an ApiResponse that carries the server's message.
        get<LoginUseCase>().build(user("bruno.lima@example.com", "errada")).test()
            .assertError { it is ApiResponse && it.message == "E-mail ou senha inválidos" }
        assertNull(saved)

        ana()
        with(saved!!) {
            // The ids, user type and state come from the server's answer, not from the User built
            // locally.
            assertEquals(listOf(1, 2, 26), listOf(userId, userTypeId, stateId))
            assertEquals(listOf("Ana", "Souza", "12/04/1985"), listOf(firstName, lastName, birthday))
            // lastLoginCode is the session code that keep connected sends later, as the test below
            // shows.
            assertTrue(lastLoginCode.isNotEmpty())
        }

        get<LogoutUseCase>().build().blockingAwait()
        assertNull(saved)
    }

    @Test
    fun `keep connected renews the saved user's session and saves the user it answers with`() {
        // With no saved user, keep connected gives an empty result rather than an error.
        assertTrue(get<KeepConnectedManager>().keepConnected().blockingGet().isEmpty())

        val user = ana()
        // The first name is changed locally so the next call shows whether the server's copy is
        // saved over it.
        get<UserCredentialsUseCase>().saveUser(user.apply { firstName = "Antiga" }).blockingFirst()
        assertEquals("Ana", get<KeepConnectedManager>().keepConnected().blockingGet().get()!!.firstName)
        assertEquals("Ana", saved!!.firstName)

        // An unknown session code makes the server answer 401. The saved user keeps the stale
        // code, so the failed renewal writes nothing.
        get<UserCredentialsUseCase>().saveUser(user.apply { lastLoginCode = "expirado" }).blockingFirst()
        get<KeepConnectedManager>().keepConnected().test().assertError { it is ApiResponse && it.code == "401" }
        assertEquals("expirado", saved!!.lastLoginCode)
    }

    @Test
    fun `password recovery is sent for a known e-mail and refused for an unknown one`() {
        // blockingGet throws if recovery fails, so reaching the next line means the known e-mail
        // was accepted.
        get<PasswordRecoveryManager>().recoverPassword("ana.souza@example.com").blockingGet()
        // An unknown e-mail comes back as a Retrofit HttpException with code 404, not as an
        // ApiResponse.
        get<PasswordRecoveryManager>().recoverPassword("ninguem@example.com").test()
            .assertError { it is HttpException && it.code() == 404 }
    }

    @Test
    fun `the device check refuses the login while two other devices hold the user's sessions`() {
        // Two raw logins for other device ids are posted straight to the server, outside the app,
        // so the server holds two sessions for Ana.
        listOf("tablet", "desktop").forEach { device ->
            val body = """{"email": "ana.souza@example.com", "senha": "senha123", "device_id": "$device"}"""
            OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/usuario/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close()
        }
        // The login from this device is refused with DeviceLimitException, and no user is saved.
        get<LoginVerifyUseCase>().build(user("ana.souza@example.com", "senha123")).test().assertError(DeviceLimitException::class.java)
        assertNull(saved)
    }
}
