/*
 * Shows the home's most-viewed and favorites list by putting a HomeMenuContentFragment into the
 * home's menu container, for a free user. The data is three seeded contents in one Cardiologia
 * subcategory. Setup seeds the database, waits for the home to go idle, commits the fragment
 * synchronously and keeps its ListView. The tests wait for the adapter class that marks which list
 * is shown, then read titles and click rows built straight from that adapter. Rows are clicked
 * with their own performClick, not the list's item click, so the tests exercise the listeners the
 * adapter sets on each row.
 */
package br.com.telvidor.medprescricao.presentation.home.favorite

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.contentValuesOf
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.content.presentation.DetailContentActivity
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.favorite.domain.FavoritesManager
import br.com.telvidor.medprescricao.presentation.favorite.FavoriteListAdapter
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.test.waitUntil
import br.com.telvidor.medprescricao.presentation.visualization.MostViewedListAdapter
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import com.activeandroid.ActiveAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer

/**
 * The most viewed / favorites list, hosted by the home as its casts require, for a free user.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMenuContentFragmentTest {
    /**
     * Started when JUnit creates the test instance, which happens once per test; stop shuts it
     * down after each test.
     */
    private val server = StubServer.start()
    private lateinit var home: HomeActivity
    private lateinit var list: ListView

    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        get<UserCredentialsUseCase>().saveUser(User().apply { userId = 1; userTypeId = 2 }).blockingFirst()
        insert("categoria", "id_categoria" to 10, "nome" to "Cardiologia", "cor" to "#C62828", "icone" to "")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 10, "nome" to "Arritmias")
        // Each pair is (content id, user type, title) plus a view count. Content 100 is type 2
        // with 3 views, 101 is type 1 with 7, and 102 is type 2 with 0.
        listOf(Triple(100, 2, "Fibrilação atrial") to 3, Triple(101, 1, "Adenosina") to 7, Triple(102, 2, "Flutter atrial") to 0)
            .forEach { (content, views) ->
                insert("conteudo", "id_conteudo" to content.first, "id_categoria" to 11, "id_perfil_usuario" to 1,
                    "id_tipo_usuario" to content.second, "titulo" to content.third, "visualizacoes" to views)
            }
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { EspressoIdlingResource.isIdleNow }
        // commitNow runs the replacement before returning, so listView_contents exists for the
        // next line.
        home.supportFragmentManager.beginTransaction().replace(R.id.homeMenuContainer, HomeMenuContentFragment()).commitNow()
        list = home.findViewById(R.id.listView_contents)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    /**
     * Each row is built afresh by the adapter, so the titles follow the adapter's data, not what
     * the ListView has laid out.
     */
    private fun titles() = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.title).text }

    private fun open(position: Int) = list.adapter.getView(position, null, list).performClick()

    @Test
    fun `the most viewed list orders the viewed contents by views`() {
        waitUntil { list.adapter is MostViewedListAdapter }
        // Ordered by views, 7 then 3, Adenosina comes before Fibrilação atrial. Flutter atrial has
        // 0 views and is left out.
        assertEquals(listOf("Adenosina", "Fibrilação atrial"), titles())
    }

    @Test
    fun `the favorites list shows a saved favorite, opens it or the paywall, and unfavorite removes it`() {
        // Favorites contents 100 and 101 under subcategory 11, waiting for each save to finish.
        listOf(100, 101).forEach { get<FavoritesManager>().favoritar(it, 11).blockingFirst() }
        home.findViewById<View>(R.id.favorites).performClick()
        waitUntil { list.adapter is FavoriteListAdapter }
        assertEquals(listOf("Adenosina", "Fibrilação atrial"), titles())

        // Row 1 is Fibrilação atrial, user type 2, which the free user may open.
        open(1)
        assertEquals(DetailContentActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Row 0 is Adenosina, user type 1, so the free user gets the paywall.
        open(0)
        assertEquals(PaywallActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The first item of the second row's context menu removes Fibrilação atrial, and the list
        // reloads without it.
        list.showContextMenuForChild(list.getChildAt(1))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitUntil { titles() == listOf("Adenosina") }
    }
}
