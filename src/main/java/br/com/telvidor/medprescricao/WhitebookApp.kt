package br.com.telvidor.medprescricao

import android.app.Application
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v2.koin.koinPortalNewsFeedModule
import org.koin.android.ext.android.startKoin

/**
 * The application: starts Koin with the app's modules and loads the remote config.
 */
class WhitebookApp : Application() {

    override fun onCreate() {
        super.onCreate()
        RemoteConfig.init(this)
        startKoin(this, listOf(koinPortalNewsFeedModule))
    }
}
