/*
 * Sends Facebook App Events for registration, subscription and user activation. Each method
 * creates a new AppEventsLogger, most of them bound to the app id from resources, and logs a named
 * event, some with a Bundle of parameters. The two overridden callbacks let the class act as a
 * RegistrationAnalyticsServices.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook

import android.content.Context
import android.os.Bundle

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.user.data.User

import com.activeandroid.query.Select
import com.facebook.appevents.AppEventsLogger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FacebookEventsWrapper(
        private val context: Context
) : RegistrationAnalyticsServices {

    /**
     * Uses the passed context rather than the constructor one. It logs the same event name as
     * onFinishRegistration, but with no parameters.
     */
    fun finishRegister(context: Context) {
        val logger = AppEventsLogger.newLogger(context, context.getString(R.string.FACEBOOK_SDK_APP_ID))
        logger.logEvent("completouCadastro")
    }

    fun enableUser(context: Context, user: User) {
        // The database lookup runs off the main thread. The event is then logged on the UI thread,
        // where it is the context.
        context.doAsync {
            // A null operationAreaId queries id -1. That normally returns null, and areaAtuacao
            // then falls back to the placeholder text.
            val atuacao: AreaAtuacao? = Select().from(AreaAtuacao::class.java).where("id = ?", user.operationAreaId ?: -1).executeSingle()

            uiThread {
                val logger = AppEventsLogger.newLogger(it, it.getString(R.string.FACEBOOK_SDK_APP_ID))
                val bundle = Bundle()

                if (user.isPayingUser()) {
                    bundle.putString("tipoUsuario", "Assinante")
                } else {
                    bundle.putString("tipoUsuario", "Nao Assinante")
                }

                bundle.putString("areaAtuacao", atuacao?.nome ?: "Indisponível")
                bundle.putString("grauFormacao",user.formationDegree ?: "Indisponível")

                logger.logEvent("usuarioAtivado", bundle)
            }
        }
    }


    fun openBannerSignature(context: Context) {
        val logger = AppEventsLogger.newLogger(context, context.getString(R.string.FACEBOOK_SDK_APP_ID))
        logger.logEvent("abriuBannerDeAssinatura")
    }

    fun finishSignature() {
        // Unlike the other methods, this logger is created without an explicit app id.
        val logger = AppEventsLogger.newLogger(context)
        logger.logEvent("completouAssinatura")
    }

    override fun onStartRegistration() {
        val logger = AppEventsLogger.newLogger(context, context.getString(R.string.FACEBOOK_SDK_APP_ID))
        logger.logEvent("iniciou_cadastro")
    }

    override fun onFinishRegistration(userId: Int, userEmail: String?) {
        val bundleRegister = Bundle()
        bundleRegister.putInt("user_id", userId)
        // When the email is null, user_email is left out of the bundle entirely.
        userEmail?.let { bundleRegister.putString("user_email", it) }
        val logger = AppEventsLogger.newLogger(context, context.getString(R.string.FACEBOOK_SDK_APP_ID))
        logger.logEvent("completouCadastro", bundleRegister)
    }
}
