/*
 * Logs a free user in against the stub server, opens the home and runs the content download the
 * home starts. The tests then drive the content detail: opening it from a content list, following
 * links between tabs through the WebView's JavaScript bridge, and using the related-contents
 * sheet. Each screen is built from the intent the previous screen started, so it gets the extras
 * the app passes. Teardown waits for the idling resource before stopping the server, so no request
 * is still running against a stopped server.
 */
package br.com.telvidor.medprescricao.content.presentation

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.AppUtil
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.presentation.content.ContentListActivity
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.updates.download
import br.com.telvidor.medprescricao.test.waitUntil
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_detail_content.*
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * The content screen, for a free user, on the contents that the download took from the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class DetailContentActivityTest {
    /**
     * JUnit creates one instance per test, so each test gets its own server, which stop shuts
     * down.
     */
    private val server = StubServer.start()
    private lateinit var home: HomeActivity

    /**
     * Resolves a type from the global Koin context the app started, with an empty name and no
     * parameters.
     */
    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get("", T::class, emptyParameterDefinition())

    @Before
    fun start() {
        // Set before login so that the login call goes to the stub server.
        System.setProperty("medprescricao.server", server.baseUrl)
        get<LoginUseCase>().build(User().apply { email = "ana.souza@example.com"; password = "senha123" }).blockingGet()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // download receives the intent the home started for a result and loads the contents the
        // tests read.
        download(home, shadowOf(home).nextStartedActivityForResult.intent)
    }

    @After
    fun stop() {
        // waitUntil polls until the idling resource reports idle, so no download or request is cut
        // off by the server stopping.
        waitUntil { EspressoIdlingResource.isIdleNow }
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    private fun open(intent: Intent): DetailContentActivity =
        Robolectric.buildActivity(DetailContentActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The screen of the content that the home opens, as it opens one. */
    private fun detail(contentId: Int): DetailContentActivity {
        // Loads the content by id through the use case and starts the detail through the app's
        // shared helper. success!! fails the test if the load did not succeed.
        AppUtil.goToDetailContentActivity(home, runBlocking { get<GetContentUseCase>().run(GetContentUseCase.Params(contentId)) }.success!!)
        return open(shadowOf(home).nextStartedActivity)
    }

    /**
     * Only TabContentFragment instances count as pages, in the fragment manager's order.
     */
    private val DetailContentActivity.pages: List<Fragment> get() = supportFragmentManager.fragments.filterIsInstance<TabContentFragment>()

    /**
     * Reads, through Robolectric's shadow, the HTML last loaded into the page's WebView.
     */
    private fun Fragment.html() = shadowOf(view!!.findViewById<WebView>(R.id.webViewDetail)).lastLoadDataWithBaseURL.data

    private fun Intent.content() = getSerializableExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT) as Content

    @Test
    fun `a content chosen in a content list opens the detail with its tabs' text, and counts a view`() {
        ContentListActivity.openActivityForResult(home, 2, 10, false)
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val contentList = Robolectric.buildActivity(ContentListActivity::class.java, request).setup().get()
        val list = contentList.findViewById<ListView>(R.id.listView_contents)
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Content).title == "Fibrilação atrial" }
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
        // The content list's result is handed back to the home by hand, and the home then starts
        // the detail.
        shadowOf(home).receiveResult(request, shadowOf(contentList).resultCode, shadowOf(contentList).resultIntent)

        val detail = open(shadowOf(home).nextStartedActivity)
        // The title is the content's own, and the subtitle is its category.
        assertEquals(listOf("Fibrilação atrial", "Arritmias"), listOf(detail.title, detail.supportActionBar!!.subtitle))
        assertEquals(listOf("Resumo", "Tratamento"), (0 until detail.tabLayout_tabs.tabCount).map { detail.tabLayout_tabs.getTabAt(it)!!.text })
        assertTrue(detail.pages[0].html().contains("Arritmia supraventricular com ativação atrial desorganizada"))
        // The tab's HTML comes wrapped with a style block.
        assertTrue(detail.pages[0].html().contains("<style>"))
        // Opening the detail counted one view: the single entry returned has a count of 1.
        assertEquals(1, ConteudoDatabase().findMostViewedWithViewCount(5).values.single())
    }

    @Test
    fun `a link in a tab opens the linked content, and for a free user a paid one the paywall`() {
        val detail = detail(100)
        val webView = detail.pages[0].view!!.findViewById<WebView>(R.id.webViewDetail)
        // The fragment registers a bridge named AndroidFunction. Calling it directly takes the
        // place of the page's JavaScript.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidFunction") as TabContentFragment.MyJavaScriptInterface

        // Content 102 is open to this user, so a detail for it starts.
        bridge.goToTab("102")
        assertEquals("Flutter atrial", shadowOf(detail).nextStartedActivity.content().title)
        // Content 101 is paid, so the paywall starts instead and carries the content id.
        bridge.goToTab("101")
        val paywall = shadowOf(detail).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertEquals(101, paywall.getIntExtra(PaywallActivity.CONTENT_ID, -1))
    }

    @Test
    fun `the related contents' sheet lists the suggested contents of the user's specialty, opens one, and stays closed once closed`() {
        val detail = detail(100)
        // Each child of layoutContent is one related-content card, in display order.
        val cards = (0 until detail.layoutContent.childCount).map { detail.layoutContent.getChildAt(it) as ViewGroup }
        assertEquals(listOf("Insuficiência cardíaca crônica", "Flutter atrial"), cards.map { it.findViewById<TextView>(R.id.tv_content_title).text })
        assertEquals("Cardiologia", cards[1].findViewById<TextView>(R.id.tv_content_category_title).text)

        cards[1].performClick()
        assertEquals(102, shadowOf(detail).nextStartedActivity.content().contentId)

        // Clicking the header closes the sheet. The new detail for 102 must then start collapsed,
        // so the closed state carries over to the next screen.
        detail.bottomSheetHeader.performClick()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(detail(102).bottomSheet).state)
    }
}
