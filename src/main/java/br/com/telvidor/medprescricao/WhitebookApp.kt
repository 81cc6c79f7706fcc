package br.com.telvidor.medprescricao

import android.app.Application
import android.net.Uri
import br.com.telvidor.medprescricao.analytics.analyticsModule
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v2.koin.koinPortalNewsFeedModule
import br.com.telvidor.medprescricao.v2.koin.koinRestModule
import br.com.telvidor.medprescricao.v7.v7Module
import br.com.telvidor.snowplow.client.wrapper.ClientTrackerWrapper
import br.com.telvidor.snowplow.wrapper.TrackerConfig
import com.activeandroid.ActiveAndroid
import com.facebook.FacebookSdk
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity
import org.koin.android.ext.android.startKoin

/**
 * The application: starts Koin with the app's modules, the remote config and the Snowplow tracker.
 */
class WhitebookApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ActiveAndroid.initialize(this)
        RemoteConfig.init(this)
        FacebookSdk.sdkInitialize(this)
        clientTrackerWrapper = ClientTrackerWrapper.init(this, snowplowTrackerConfig())!!
        startKoin(this, v7Module + koinPortalNewsFeedModule + koinRestModule + analyticsModule)
    }

    /**
     * Events go to the collector at the server that the medprescricao.server property names (a
     * base URL such as http://127.0.0.1:8080), else to the placeholder collector.
     */
    private fun snowplowTrackerConfig(): TrackerConfig {
        val server = System.getProperty("medprescricao.server")?.let { Uri.parse(it) }
            ?: return TrackerConfig(SNOWPLOW_NAMESPACE, packageName, SNOWPLOW_COLLECTOR)
        val security = if (server.scheme == "http") RequestSecurity.HTTP else RequestSecurity.HTTPS
        return TrackerConfig(SNOWPLOW_NAMESPACE, packageName, server.encodedAuthority, security)
    }

    companion object {
        private const val SNOWPLOW_NAMESPACE = "whitebook"
        // No collector host is named in the code: a placeholder until the app's is known.
        private const val SNOWPLOW_COLLECTOR = "collector.example"

        lateinit var clientTrackerWrapper: ClientTrackerWrapper
    }
}
