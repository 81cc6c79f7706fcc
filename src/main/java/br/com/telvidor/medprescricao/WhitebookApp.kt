package br.com.telvidor.medprescricao

import android.app.Application
import br.com.telvidor.medprescricao.v2.koin.koinPortalNewsFeedModule
import br.com.telvidor.medprescricao.v7.domain.di.domainModule
import com.activeandroid.ActiveAndroid
import com.google.firebase.FirebaseApp
import org.koin.android.ext.android.startKoin

/**
 * The application: starts Koin with the app's modules.
 */
class WhitebookApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ActiveAndroid.initialize(this)
        FirebaseApp.initializeApp(this)
        startKoin(this, domainModule + koinPortalNewsFeedModule)
    }
}
