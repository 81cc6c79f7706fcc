/*
 * Shows a web page, given by URL, in a WebView with a toolbar title, and signs the user in to the
 * portal through a cookie when stored credentials exist. onCreate reads the URL and title from
 * saved state or intent extras, sets up the toolbar, then configures the WebView. With credentials
 * it stores a Base64 JSON cookie before loading; without them it loads the page directly. The
 * WebView client keeps links on the start URL's domain inside the view, sends other links to
 * external apps, and swaps in a progress bar while pages load. The back key walks the WebView
 * history before leaving the screen.
 */
package br.com.telvidor.medprescricao.presentation.viewPageWeb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

import java.net.URI

import org.koin.android.ext.android.inject

/**
 * Declared open so it can be subclassed; its state is urlBase and title, both filled in onCreate
 * before anything reads them.
 */
open class ViewPageWebActivity : AppCompatActivity() {

    private var urlBase: String? = null
    private var title: String? = null

    private val userCredentialsUseCase: UserCredentialsUseCase by inject()

    companion object {

        const val EXTRA_URL = "URL"
        const val EXTRA_TITLE = "TITLE"

        // The title extra is put only when given, so without it the screen falls back to the
        // default title string.
        fun start(activity: Activity, url: String, title: String? = null) {
            logTimber().d("[start] Initial method with URL = $url and title = $title")
            val intent = Intent(activity, ViewPageWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            title?.let { titlePage ->
                intent.putExtra(EXTRA_TITLE, titlePage)
            }
            activity.startActivity(intent)
        }

    }

    /**
     * The URL and title must be read before buildToolbar and loadUserData, which use them; a
     * missing URL makes getRequiredURL throw here, so the screen fails to open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_page_web)

        getRequiredURL(savedInstanceState)

        getTitle(savedInstanceState)

        buildToolbar()

        loadUserData()
    }

    /**
     * On recreation these saved values are read ahead of the intent extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_URL, urlBase)

        title?.let { titlePage ->
            outState.putString(EXTRA_TITLE, titlePage)
        }

        super.onSaveInstanceState(outState)
    }

    private fun getRequiredURL(savedInstanceState: Bundle?) {
        // Saved state wins over the intent, so a recreated screen keeps the URL it already had.
        urlBase = (savedInstanceState?.getString(EXTRA_URL)
            ?: intent?.extras?.getString(EXTRA_URL))
        logTimber().d("[getRequiredURL] The URL => $urlBase")
        // Throwing here is what lets later code use urlBase!! without a null check.
        if (urlBase == null) {
            throw NullPointerException("URL required")
        }
    }

    private fun getTitle(savedInstanceState: Bundle?) {
        title = savedInstanceState?.getString(EXTRA_TITLE)
            ?: intent?.extras?.getString(EXTRA_TITLE)

        // After this block title is never null, so buildToolbar and onSaveInstanceState always
        // have a value.
        if (title == null) {
            title = getString(R.string.webview_title_default)
        }

        logTimber().d("[getTitle] value => $title")
    }

    private fun buildToolbar() {
        logTimber().d("[buildToolbar] Has supportActionBar => ${supportActionBar != null}")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(title)
    }

    /**
     * The WebView is configured first so its settings and client apply to the first load; with
     * credentials, the cookie is stored before loading so the first request can carry it.
     */
    private fun loadUserData() {
        buildConfigWebView()
        userCredentialsUseCase.getUserCredentials()?.let { userCredentials ->
            val base64Cookie = encodeMessage(userCredentials)
            logTimber().d("[getUserCredentials] Authenticated user cookie in base64 created")
            buildCookieAndLoadUrl(base64Cookie)
        } ?: run {
            loadUrl()
        }
    }

    /**
     * The email and name are escaped as JSON strings; other values are put in as they are. A null
     * or empty cpf is sent as the quoted text "null", not as a JSON null.
     */
    private fun getAuthJson(user: User): String {

        val cpf: String = if (user.cpf.isNullOrEmpty()) {
            "null"
        } else {
            user.cpf
        }
        return """{
  "authData": "${user.lastLoginCode}",
  "webview": true,
  "currentUser": {
    "id": ${user.userId},
    "email": "${escapeJson(user.email)}",
    "nome": "${escapeJson(user.firstName)}",
    "tipo": ${user.userTypeId},
    "cep": "",
    "cpf": "$cpf"  },
  "subscription": {
    "premium": {
      "active": ${user.isPayingUser}
    },
    "freeTasting": {
      "active": ${user.isFreeTasting}
    }
  }
}"""
    }

    /**
     * A null value becomes the text null through toString. Backslashes are doubled before quotes
     * are escaped, so the backslash added for a quote is not doubled again: a"b comes out as a\"b.
     */
    private fun escapeJson(value: String?): String =
        value.toString().replace("\\", "\\\\").replace("\"", "\\\"")

    private fun encodeMessage(user: User): String {
        val params = getAuthJson(user)
        val data = params.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the Base64 text on one line, since a cookie value cannot hold line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    private fun buildCookieAndLoadUrl(encodedValueCookie: String) {

        val cookieNameUser = "globals"
        val envCookieDomainName = ".webportal.example"
        val cookieFullValue =
            "$cookieNameUser=$encodedValueCookie; path=/; Domain=$envCookieDomainName"

        CookieManager.getInstance().setCookie("https://" + envCookieDomainName.trimStart('.'), cookieFullValue)
        CookieManager.getInstance().setAcceptCookie(true)
        // flush writes the stored cookie out before the page load starts.
        CookieManager.getInstance().flush()

        loadUrl()
        WebView.setWebContentsDebuggingEnabled(false)

        logTimber().d("[buildCookieAndLoadUrl] Authenticated user cookie set")
    }

    private fun loadUrl() {
        logTimber().d("[loadUrl] With URL => $urlBase")
        // urlBase is non-null here because getRequiredURL throws otherwise.
        findViewById<WebView>(R.id.webViewNewsPortal).loadUrl(urlBase)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildConfigWebView() {
        findViewById<WebView>(R.id.webViewNewsPortal).clearCache(true)
        findViewById<WebView>(R.id.webViewNewsPortal).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewNewsPortal).settings.javaScriptCanOpenWindowsAutomatically =
            true
        findViewById<WebView>(R.id.webViewNewsPortal).settings.cacheMode =
            WebSettings.LOAD_CACHE_ELSE_NETWORK
        findViewById<WebView>(R.id.webViewNewsPortal).settings.domStorageEnabled = true
        // The client's callbacks run on each navigation, so the loading state and link routing
        // below apply to every page, not just the first.
        findViewById<WebView>(R.id.webViewNewsPortal).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                logTimber().d("[onPageStarted] Initial method with URL = $url")
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                logTimber().d("[onPageFinished] with URL = $url")
                super.onPageFinished(view, url)
                hideLoading()
            }

            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                url: String?
            ): Boolean {
                logTimber().d("[shouldOverrideUrlLoading] Initial method with URL = $url")
                // A null URL is ignored, but true is still returned, so nothing loads.
                url?.let { routeToOpen ->
                    // Routes on the same domain stay in the WebView, others go to an external app
                    if (isSameDomain(routeToOpen, getDomainName(urlBase!!))) {
                        logTimber().d("[shouldOverrideUrlLoading] Opening route from the same application = $routeToOpen")
                        webView?.loadUrl(url)
                    } else {
                        logTimber().d("[shouldOverrideUrlLoading] Opening route from another application = $routeToOpen")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(routeToOpen))
                        try {
                            webView?.context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            logTimber().d("[shouldOverrideUrlLoading] No application to open route = $routeToOpen")
                        }
                    }
                }
                // Returning true for every URL means the WebView never follows a link by itself;
                // same-domain links load only through the explicit loadUrl above.
                return true
            }

        }
    }

    private fun getDomainName(url: String): String {
        val uri = URI(url)
        val domain = uri.host
        return if (domain.startsWith("www.")) domain.substring(4) else domain
    }

    /**
     * Matches the domain itself or any subdomain. With domain example.com, news.example.com
     * matches, while badexample.com does not, because the suffix must start with a dot.
     */
    private fun isSameDomain(url: String, domain: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.equals(domain, ignoreCase = true) ||
            host.endsWith(".$domain", ignoreCase = true)
    }

    private fun getElementProgressBar(): ProgressBar? {
        return findViewById(com.medprescricao.R.id.progressBar)
    }

    private fun getElementWebView(): WebView? {
        return findViewById(com.medprescricao.R.id.webViewNewsPortal)
    }

    /**
     * The WebView is hidden, not just covered, while a page loads; hideLoading shows it again when
     * onPageFinished fires.
     */
    private fun showLoading() {
        getElementWebView()?.isVisible = false
        getElementProgressBar()?.isVisible = true
    }

    private fun hideLoading() {
        getElementWebView()?.isVisible = true
        getElementProgressBar()?.isVisible = false

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        logTimber().d("[onKeyDown] Initial")
        val elementWebView = getElementWebView()
        // Back first steps through the WebView's own history; only when there is none left does
        // the default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (elementWebView!!.canGoBack()) {
                logTimber().d("[onKeyDown] WebViewNewsPortal go back")
                elementWebView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
