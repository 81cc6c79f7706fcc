/*
 * Shows a full-screen alert that offers a content update and ends with one of two paths. On create
 * it inflates the layout, wires the close and update buttons, and on API 21 and later paints the
 * status bar red. Closing logs a "fechou" analytics event with the user id and finishes. Updating
 * logs a start event, then opens UpdateContentActivity for a result with request code 300 and an
 * origin extra. When that screen returns RESULT_OK, this activity passes RESULT_OK to its own
 * caller and logs completion; it finishes on any result.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.contentUpdate

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.updates.UpdateContentActivity
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator

import org.koin.android.ext.android.inject

class AlertContentUpdateActivity : AppCompatActivity() {
    private val googleAnalytics: AnalyticsService by inject()
    private val userCredentialsUseCase: UserCredentialsUseCase by inject()

    companion object {
        // Extra key under which the origin label is passed to UpdateContentActivity.
        private const val EVENT_ORIGIN = "ORIGIN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_alert_content_update)

        setUpButtonsOnClickListener()

        changingColorOfStatusBar()
    }

    private fun changingColorOfStatusBar() {
        // statusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, so older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@AlertContentUpdateActivity, R.color.md_red_900)
            }
        }
    }

    private fun setUpButtonsOnClickListener() {
        findViewById<ImageView>(R.id.buttonClose).setOnClickListener {
            closeScreen()
        }

        findViewById<Button>(R.id.buttonUpdate).setOnClickListener {
            goToUpdateContent()
        }
    }

    private fun closeScreen() {
        sendCloseUpdateContentAlertEvent()
        finish()
    }

    private fun goToUpdateContent() {
        sendStartUpdateEvent()
        // The origin value matches the analytics event name used throughout this screen.
        val bundle = Bundle().apply { putString(EVENT_ORIGIN, "alertaAtualizacao") }
        Navigator.goToActivityWithResult(this, UpdateContentActivity::class.java, 300, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 300 must match the request code given at launch; any other code or a cancel does not
        // propagate RESULT_OK.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            sendCompleteUpdateEventSuccessfully()
        }
        finish()
    }

    private fun sendCompleteUpdateEventSuccessfully() {
        val nomeEventoFirebase = "alertaAtualizacao"
        googleAnalytics.event(nomeEventoFirebase, "aceitou", "completouAtualizacao")
    }


    private fun sendStartUpdateEvent() {
        val nomeEventoFirebase = "alertaAtualizacao"
        googleAnalytics.event(nomeEventoFirebase, "aceitou", "iniciouAtualizacao")
    }

    private fun sendCloseUpdateContentAlertEvent() {
        val nomeEventoFirebase = "alertaAtualizacao"
        // Requires stored credentials: the non-null assertion throws if getUserCredentials returns
        // null.
        val user = userCredentialsUseCase.getUserCredentials()!!
        googleAnalytics.event(nomeEventoFirebase, "fechou", "${user.userId}")
    }

}
