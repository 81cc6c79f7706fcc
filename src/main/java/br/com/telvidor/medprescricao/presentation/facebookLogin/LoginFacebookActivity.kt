/*
 * Runs a Facebook sign-in as soon as the screen opens and shows what comes of it. onCreate
 * registers the injected presenter as the SDK callback, attaches this activity as its view and
 * asks it to log in, which comes back here as startFacebookLoginFlow. The SDK's answer arrives
 * through onActivityResult and is passed to callbackManager, which calls the presenter's
 * onSuccess, onCancel or onError. The presenter then drives the screen: a progress dialog while
 * the account is resolved, then home, registration or an error dialog whose OK closes the screen.
 * A missing email permission shows a dialog fragment, and confirming it restarts the Facebook
 * flow.
 */
package br.com.telvidor.medprescricao.presentation.facebookLogin

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterActivity

import com.crashlytics.android.Crashlytics
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager

import org.koin.android.ext.android.inject

class LoginFacebookActivity : AppCompatActivity(), LoginFacebookContract.View {

    /**
     * Koin resolves this on first access. It must be registered and attached before login() is
     * called, because the presenter's view is lateinit and login() uses it at once.
     */
    private val loginFacebookPresenter: LoginFacebookContract.Presenter by inject<LoginFacebookContract.Presenter>()
    private lateinit var alertDialogBuilder: AlertDialog.Builder
    /**
     * Stays null until showLoggingProgress runs, so every dismissal goes through safe calls and an
     * error reported before any progress is shown does not crash.
     */
    private var progress: ProgressDialog? = null
    /**
     * Read permissions asked for on every attempt, including the retry after the missing-email
     * dialog.
     */
    private val permissions = arrayListOf("public_profile", "email", "user_birthday")
    /**
     * The same instance must get the registration in onCreate and the results in onActivityResult,
     * or the presenter's callbacks never fire.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    private val loginManager: LoginManager by lazy { LoginManager.getInstance() }
    private val missingEmailFragmentTag: String = "missingEmail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_facebook_activity)

        // Uses the LoginManager singleton directly; it is the same object the loginManager
        // property holds.
        LoginManager.getInstance().registerCallback(callbackManager, loginFacebookPresenter)
        loginFacebookPresenter.attachView(this)
        loginFacebookPresenter.login()
    }

    override fun startFacebookLoginFlow() {
        loginManager.logInWithReadPermissions(this, permissions)
    }

    override fun showLoggingProgress() {
        // Each call makes a new dialog and replaces the reference, so only the latest one can be
        // dismissed later.
        progress = ProgressDialog(this)
        progress?.isIndeterminate = true
        progress?.setMessage(getString(R.string.login_logging_message))
        progress?.show()
    }

    override fun showHomeView(user: User) {
        if (progress?.isShowing == true) progress?.dismiss()
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP with NEW_TASK clears the activities above home; finish() then removes this
        // login screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun showRegisterView(user: User) {
        progress?.dismiss()
        // A new Facebook user signs up; the login screen stays below the sign-up.
        RegisterActivity.openActivityAsNewRegister(this)
        finish()
    }

    override fun showNoConnectionError() {
        if (this.progress?.isShowing == true) progress?.dismiss()

        alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.app_name)
        alertDialogBuilder.setMessage(R.string.login_alert_message_sem_internet)
        // With cancel turned off, the OK button is the only way out, and it closes the login
        // screen.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.action_ok)) { _, _ -> finish() }
        alertDialogBuilder.create()
        alertDialogBuilder.show()

    }

    override fun showFacebookLoginError() {
        if (progress?.isShowing == true) progress?.dismiss()
        alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.app_name)
        alertDialogBuilder.setMessage(R.string.facebook_login_error_message)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.action_ok)) { _, _ -> finish() }
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    override fun showMissingEmailPermissionError() {
        if (progress?.isShowing == true) progress?.dismiss()
        val facebookPermissionsDialogFragment: Fragment = FacebookPermissionsDialogFragment()
        // The fragment is added synchronously, even after state is saved, so
        // confirmMissingEmailPermissionDialog can find it by tag at once.
        supportFragmentManager.beginTransaction().add(facebookPermissionsDialogFragment, missingEmailFragmentTag).commitNowAllowingStateLoss()
    }

    override fun confirmMissingEmailPermissionDialog() {
        // If nothing is found under the tag, the removal is skipped but the login flow still
        // restarts.
        val fragment = supportFragmentManager.findFragmentByTag(missingEmailFragmentTag)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        startFacebookLoginFlow()
    }

    override fun finishView() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the SDK's activity result to callbackManager; without this step the presenter
        // never gets a login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun logError(exception: Throwable?) {
        // Drops the cached Facebook token so the next attempt does not reuse it, then reports the
        // throwable to Crashlytics.
        AccessToken.setCurrentAccessToken(null)
        Crashlytics.logException(exception)
    }
}
