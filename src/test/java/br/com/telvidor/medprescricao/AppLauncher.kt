package br.com.telvidor.medprescricao

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.updates.UpdateContentActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.test.onWifi
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SectionTitleItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * The README's start: the app under Robolectric against the replacement server. Not a test (its
 * name keeps it out of `mvn test`); run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    companion object {
        lateinit var server: StubServer

        /** The replacement server and the setting are there before the app starts, which reads the setting once. */
        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start()
            System.setProperty("medprescricao.server", server.baseUrl)
        }
    }

    @Test
    fun launch() {
        println("replacement server at ${server.baseUrl}")
        // The device's network has a type name, as a device's has (the Snowplow tracker reads it).
        onWifi()

        // The launcher activity: with no saved user it shows the login form, which is filled in as a user would.
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val login = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("${login.javaClass.simpleName} shows the login form")
        login.findViewById<EditText>(R.id.editText_email).setText("ana.souza@example.com")
        login.findViewById<EditText>(R.id.editText_password).setText("senha123")
        login.findViewById<View>(R.id.button_login).performClick()
        fun nextScreen(): Intent {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(login).nextStartedActivity?.let { return it }
                Thread.sleep(20)
            }
        }
        val next = nextScreen()
        val user = StandAloneContext.koinContext.get("", UserCredentialsUseCase::class, emptyParameterDefinition()).userCredentials
        println("logged in as ${user.firstName} ${user.lastName} (${user.email})")

        // The device has no contents yet: the home runs the first download.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val download = shadowOf(home).nextStartedActivityForResult.intent
        val update = Robolectric.buildActivity(UpdateContentActivity::class.java, download).setup().get()
        while (!update.isFinishing) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("${update.title}: ${update.findViewById<TextView>(R.id.textView_message).text}")
        shadowOf(home).receiveResult(download, shadowOf(update).resultCode, shadowOf(update).resultIntent)
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!EspressoIdlingResource.isIdleNow)
        shadowOf(Looper.getMainLooper()).idle()

        println("${home.title} shows:")
        val recycler = home.findViewById<RecyclerView>(R.id.recycler_view)
        val items = (recycler.adapter as HomeMenuRecyclerViewAdapter).list
        items.forEach {
            println("  " + when (it) {
                is SectionTitleItemUIModel -> "section ${it.name}"
                is HomeMenuItemUIModel -> "category ${it.parentCategory.name}"
                else -> it.javaClass.simpleName.removeSuffix("ItemUIModel")
            })
        }

        val root = home.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot saved to target/home.png")

        // A tap on the first category, which the app tracks (a button click) before it opens the category's contents.
        val category = items.indexOfFirst { it is HomeMenuItemUIModel }
        recycler.findViewHolderForAdapterPosition(category)!!.itemView.findViewById<View>(R.id.toggle).performClick()
        println("tapping ${(items[category] as HomeMenuItemUIModel).parentCategory.name} opens ${shadowOf(home).nextStartedActivity.component!!.shortClassName}")
        repeat(250) { if (server.events.isEmpty()) Thread.sleep(20) } // the tracker's emitter sends each second
        println("the Snowplow collector received:")
        server.events.forEach { println("  $it") }
        server.stop()
    }
}
