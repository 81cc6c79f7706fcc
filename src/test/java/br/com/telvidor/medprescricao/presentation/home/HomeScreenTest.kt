/*
 * Runs HomeActivity under Robolectric on a per-test seeded database and stub server, and checks
 * what its menu lists and which screen each item opens. Each test first saves a user through
 * UserCredentialsUseCase, since the menu differs between user type 2 (the free user here) and type
 * 1 (the paying one). launchHome then builds the home and waits for idle before reading the
 * adapter. Taps go through tap, which binds a fresh view holder for the item. A screen opened for
 * a result is built from the recorded intent, and its result is handed back to the home with
 * receiveResult before the home's next started activity is checked. Koin's standalone context
 * gives the tests the same use cases and preferences the app uses, so both read and write one
 * state.
 */
package br.com.telvidor.medprescricao.presentation.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.presentation.DetailContentActivity
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.content.ContentListActivity
import br.com.telvidor.medprescricao.presentation.home.categories.CategoriesActivity
import br.com.telvidor.medprescricao.presentation.search.SearchActivity
import br.com.telvidor.medprescricao.presentation.viewPageWeb.ViewPageWebActivity
import br.com.telvidor.medprescricao.subscription.data.SubscriptionSharedPrefs
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionFreeTastingModelApiResponse
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.test.waitUntil
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.home.BannerUpItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PortalVerticalNewsFeedItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SeeMoreCategoriesItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import com.activeandroid.ActiveAndroid
import kotlinx.android.synthetic.main.activity_content_list.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private lateinit var server: StubServer

    /**
     * Looks up the Koin definition for T by type, with an empty name and no parameters.
     */
    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    /**
     * insertOrThrow raises SQLException on a failed insert instead of returning -1, so a bad seed
     * row fails the test at once.
     */
    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    @Before
    fun seed() {
        // A new stub server for each test; the app reaches it through the medprescricao.server
        // property.
        server = StubServer.start()
        System.setProperty("medprescricao.server", server.baseUrl)
        // The menu's items ship with the app.
        insert("menu", "id_menu" to 1, "ordem" to 1, "name" to "Conteúdos", "published" to 1, "color" to "#1565C0")
        insert("menu", "id_menu" to 2, "ordem" to 2, "name" to "Ferramentas", "published" to 1, "color" to "#2E7D32")
    }

    @After
    fun stop() {
        // The work a test left running ends before the next test counts its own.
        waitUntil { EspressoIdlingResource.isIdleNow }
        // The property is cleared and the server stopped only after the idle wait, so work still
        // running keeps its server until it ends.
        System.clearProperty("medprescricao.server")
        server.stop()
    }

    private fun logIn(userTypeId: Int, freeTasting: Boolean = false) {
        // Saves user 1 with the given type and free-tasting flag. blockingFirst waits for the
        // save, so the home built next reads this user.
        get<UserCredentialsUseCase>().saveUser(User().apply {
            userId = 1; this.userTypeId = userTypeId; isFreeTasting = freeTasting
        }).blockingFirst()
    }

    /** Launches the home and waits until its menu is built. */
    private fun launchHome(): Pair<HomeActivity, List<HomeMenuUIModel>> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { EspressoIdlingResource.isIdleNow }
        // The adapter's list is read after the idle wait, so it is the finished menu, not an
        // earlier partial one.
        val adapter = home.findViewById<RecyclerView>(R.id.recycler_view).adapter as HomeMenuRecyclerViewAdapter
        return home to adapter.list
    }

    /** Binds the item at position as the list shows it and taps its view, or the view id inside it. */
    private fun tap(home: HomeActivity, item: HomeMenuUIModel, viewId: Int? = null) {
        val recycler = home.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recycler.adapter as HomeMenuRecyclerViewAdapter
        // indexOf matches by equals, so item has to be an element of the adapter's current list.
        val position = adapter.list.indexOf(item)
        // A fresh holder of the item's view type is created and bound outside any layout pass. The
        // click therefore runs the listeners the adapter sets while binding, even for items the
        // RecyclerView has not laid out.
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        (viewId?.let { holder.itemView.findViewById(it) } ?: holder.itemView).performClick()
    }

    @Test
    fun `a free user's home lists the database's categories with the subscribe banners, and each opens its screen`() {
        logIn(userTypeId = 2)
        val (home, items) = launchHome()

        val categories = items.filterIsInstance<HomeMenuItemUIModel>()
        assertEquals(listOf("Cardiologia", "Pediatria", "CID"), categories.map { it.parentCategory.name })

        // Only the free user's home has these banners.
        tap(home, items.first { it is BannerUpItemUIModel })
        val paywall = shadowOf(home).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component?.className)
        // The paywall gets its entry point as an extra with the value bannerDaHomeTopo. Only the
        // value is checked, not its key.
        assertTrue(paywall.extras!!.keySet().any { paywall.extras!!.get(it) == "bannerDaHomeTopo" })

        // The first category's toggle starts its content list with some extra equal to 10, the id
        // the other tests give Cardiologia.
        tap(home, categories[0], R.id.toggle)
        val contentList = shadowOf(home).nextStartedActivity
        assertEquals(ContentListActivity::class.java.name, contentList.component?.className)
        assertTrue(contentList.extras!!.keySet().any { contentList.extras!!.get(it) == 10 })

        // The third category, CID, opens the search instead of a content list.
        tap(home, categories[2], R.id.toggle)
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun `a free user's Cardiologia list locks its paid content 101, which opens the paywall`() {
        logIn(userTypeId = 2)
        // Category 12 sits under Cardiologia (10). Content 101 in it is for user type 1, so the
        // free user sees it locked.
        insert("categoria", "id_categoria" to 12, "id_categoria_pai" to 10, "nome" to "Insuficiência cardíaca")
        insert("conteudo", "id_conteudo" to 101, "id_categoria" to 12, "id_tipo_usuario" to 1, "titulo" to "Insuficiência cardíaca crônica")
        val (home, items) = launchHome()
        tap(home, items.filterIsInstance<HomeMenuItemUIModel>().first { it.parentCategory.name == "Cardiologia" }, R.id.toggle)
        // The content list is opened for a result and built from the recorded intent, so its
        // result can be forwarded to the home.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val contentList = Robolectric.buildActivity(ContentListActivity::class.java, request).setup().get()
        val row = contentList.listView_contents.adapter.getView(0, null, contentList.listView_contents)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageView_padlock).visibility)

        // Clicking the locked row sets the list's result. Forwarding that result is what makes the
        // home start the paywall.
        contentList.listView_contents.performItemClick(row, 0, 0)
        shadowOf(home).receiveResult(request, shadowOf(contentList).resultCode, shadowOf(contentList).resultIntent)
        val paywall = shadowOf(home).nextStartedActivity
        // The default of -1 makes a missing content id fail the comparison.
        assertEquals(listOf("cadeadoDaLista", 101), listOf(paywall.getStringExtra(PaywallActivity.APP_FLOW_MOMENT),
            paywall.getIntExtra(PaywallActivity.CONTENT_ID, -1)))
    }

    @Test
    fun `a paying user's home has the news feed, whose cards open the portal online only, and more categories`() {
        logIn(userTypeId = 1)
        val (home, items) = launchHome()
        val news = items.filterIsInstance<PortalVerticalNewsFeedItemUIModel>()
        assertTrue(news.isNotEmpty())
        // A paying user gets no subscribe banners.
        assertFalse(items.any { it is BannerUpItemUIModel })

        tap(home, news[0])
        // Idling the main looper runs any work the tap queued before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val portal = shadowOf(home).nextStartedActivity
        assertEquals(ViewPageWebActivity::class.java.name, portal.component?.className)
        // The URL is the news key name, then user id 1 saved by logIn, then the origin home_wb.
        assertEquals("https://telvidor.com.br/${news[0].portalVerticalNewsFeed.newsKeyName}?id_usuario=1&origem=home_wb",
            portal.getStringExtra(ViewPageWebActivity.EXTRA_URL))

        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline, so the same tap shows a dialog
        // instead of opening the portal.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(home, news[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ShadowDialog.getLatestDialog())

        tap(home, items.first { it is SeeMoreCategoriesItemUIModel })
        assertEquals(CategoriesActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun `a content chosen in search opens its screen, and a locked one the paywall`() {
        logIn(userTypeId = 2)
        // CID (129) and its child chapter 130 hold two contents: content 1 for user type 2, open
        // to the free user, and content 2 for type 1, which is locked.
        insert("categoria", "id_categoria" to 129, "nome" to "CID")
        insert("categoria", "id_categoria" to 130, "id_categoria_pai" to 129, "nome" to "Capítulo J")
        insert("conteudo", "id_conteudo" to 1, "id_categoria" to 130, "id_tipo_usuario" to 2, "titulo" to "J45 Asma")
        insert("conteudo", "id_conteudo" to 2, "id_categoria" to 130, "id_tipo_usuario" to 1, "titulo" to "J18 Pneumonia")
        val (home, items) = launchHome()
        // Each call taps the second menu category and runs the search it opens with term. It
        // clicks row 1 of the results, since row 0 is the category's section header, as
        // SearchActivityTest shows. It then hands the search's result back to the home and returns
        // the screen the home starts next.
        fun choose(term: String): Intent {
            tap(home, items.filterIsInstance<HomeMenuItemUIModel>()[1], R.id.toggle)
            val request = shadowOf(home).nextStartedActivityForResult.intent
            val search = Robolectric.buildActivity(SearchActivity::class.java, request).setup().get()
            // The query is typed but not submitted, so the result list has to update from the text
            // change alone.
            search.findViewById<SearchView>(R.id.searchView).setQuery(term, false)
            val list = search.findViewById<ListView>(R.id.listView_results)
            list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
            shadowOf(home).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            return shadowOf(home).nextStartedActivity
        }

        val content = choose("J45")
        assertEquals(DetailContentActivity::class.java.name, content.component?.className)
        // The content passed to the detail screen carries its category, here chapter 130.
        assertEquals("Capítulo J", (content.getSerializableExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT) as Content).category?.name)
        val paywall = choose("J18")
        assertEquals(PaywallActivity::class.java.name, paywall.component?.className)
        // The search's lock reports a different flow moment than the content list's lock, with the
        // locked content's id 2.
        assertEquals(listOf("cadeadoDaBusca", 2), listOf(paywall.getStringExtra(PaywallActivity.APP_FLOW_MOMENT),
            paywall.getIntExtra(PaywallActivity.CONTENT_ID, -1)))
    }

    @Test
    fun `a paying user's home reaches idle when the feed's two lists reach the fragment as one`() {
        logIn(userTypeId = 1)
        // Started, the home loads its menu; the main thread looks only after that work has posted
        // both lists, so LiveData hands the fragment the last one alone.
        Robolectric.buildActivity(HomeActivity::class.java).create().start()
        // The sleep gives the background load time to post both lists before the main thread runs
        // either. The test asserts nothing more, so reaching idle is the whole check.
        Thread.sleep(1000)
        waitUntil { EspressoIdlingResource.isIdleNow }
    }

    @Test
    fun `the end of the free tasting's countdown removes it`() {
        logIn(userTypeId = 1, freeTasting = true)
        // An active free tasting whose end date has already passed, saved for a paying user who is
        // flagged as tasting.
        get<SubscriptionSharedPrefs>().saveFreeTasting(
            SubscriptionFreeTastingModelApiResponse(active = true, id = 7, endDate = "2020-01-01T00:00:00", variantId = 1))
        // Its end has passed, so the card's countdown ends as soon as the home shows it.
        launchHome()
        // Waits until the end of the countdown has removed the saved free tasting from the
        // preferences.
        waitUntil { get<SubscriptionSharedPrefs>().getFreeTastingApi() == null }
        // The saved user's flag is cleared too, not only the stored free tasting.
        assertFalse(get<UserCredentialsUseCase>().userCredentials!!.isFreeTasting)
    }
}
