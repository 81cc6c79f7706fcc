/*
 * Runs a three-step sign-up wizard (personal, access, professional data) inside one frame, plus an
 * edit mode that opens straight at the professional step with the logged user loaded. The step on
 * screen is a BaseRegisterStepFragment held in currentFragment. The next button hands the step to
 * that fragment, while the view model's nextStepEvent either swaps in the following step or, on
 * the last step, submits the registration. Registration and resend-email results arrive as
 * ViewState values from the view model's LiveData and drive progress dialogs, full-screen result
 * screens and analytics events. An Espresso idling counter is raised on submit and lowered once by
 * the first success, error or network-error answer.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.extensions.hideKeyboard
import br.com.telvidor.medprescricao.presentation.login.LoginActivity
import br.com.telvidor.medprescricao.presentation.login.LoginScreenMode
import br.com.telvidor.medprescricao.presentation.register.EditarCadastroActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.BaseRegisterStepFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.RegisterCategoryType
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.access.RegisterAccessDataFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal.RegisterPersonalDataFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.professional.RegisterProfessionalDataFragment
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue

import kotlinx.android.synthetic.main.register_activity.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

open class RegisterActivity : AppCompatActivity() {

    /**
     * Progress dialog for the registration call. The Loading handler stores it so the success,
     * error and network handlers can dismiss it, and every newly built step fragment is handed its
     * current value.
     */
    private var registerIndeterminateProgressDialog: IndeterminateProgressDialogFragment? = null
    /**
     * Kept apart from the registration dialog so that dismissing one call's progress never closes
     * the other's.
     */
    private var resendEmailIndeterminateProgressDialog: IndeterminateProgressDialogFragment? = null

    /**
     * True from the moment submitRegistration raises the idling counter until the first answer
     * lowers it. releaseRegisterIdling checks this flag, so a submission is decremented at most
     * once even if several result handlers run.
     */
    private var registerIdlingPending = false

    /**
     * Both are resolved lazily through Koin on first use, which happens from onCreate on.
     */
    private val registrationAnalyticsServices: RegistrationAnalyticsServices by inject()

    private val viewModel: RegisterViewModel by viewModel()

    /**
     * The registration edit, EditarCadastroActivity, is this screen opened at its professional step
     * with the logged user loaded.
     */
    private val isEdition get() = this is EditarCadastroActivity

    /**
     * The starting step is the professional step when editing and the personal step otherwise. The
     * progress dialog field is still null while this initializer runs. After recreation, onCreate
     * replaces this value with the restored fragment.
     */
    private var currentFragment: BaseRegisterStepFragment = if (isEdition) {
        RegisterProfessionalDataFragment.newInstance(registerIndeterminateProgressDialog)
    } else RegisterPersonalDataFragment.newInstance(
        registerIndeterminateProgressDialog,
        true
    )

    /**
     * Fixed count shown in the header and analytics labels. It stays 3 in edit mode, where the
     * wizard never leaves step 3.
     */
    private val totalSteps = 3

    companion object {
        /**
         * Opens the plain RegisterActivity class, so isEdition is false and the wizard starts at
         * the personal step.
         */
        fun openActivityAsNewRegister(currentActivity: Activity) {
            Navigator.goToActivity(currentActivity, RegisterActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        // The layout must be set before setupNavigationClicks, because the synthetic view
        // properties look their views up in it.
        setContentView(R.layout.register_activity)
        setupNavigationClicks()
        viewModel.registerViewState.observe(this, Observer( ::handleRegisterUserViewState))
        viewModel.nextStepEvent.observe(this, Observer { handleNextStepEvent() } )
        viewModel.resendEmailViewState.observe(this, Observer(::handleResendEmailState))
        viewModel.networkConnectionErrorEvent.observe(this, Observer { handleNetworkConnectionErrorEvent() })
        viewModel.loadUser(isEdition)
        // After recreation the fragment manager has already put the step back into the frame, so
        // it is adopted instead of adding a second copy. On a fresh start, or if the frame holds
        // no step fragment, the default from currentFragment is added.
        val restoredFragment = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.frame_register_steps) as? BaseRegisterStepFragment
        }
        if (restoredFragment != null) {
            currentFragment = restoredFragment
            setStepInfo()
        } else {
            addFirstFragment(currentFragment)
        }
        // Runs on every creation, including recreation after a configuration change.
        registrationAnalyticsServices.onStartRegistration()
    }

    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * With forceBack, step navigation is skipped and the screen is left through the default back
     * handling. Otherwise back moves one step back, except on the personal step or in edit mode,
     * where it leaves the screen.
     */
    private fun handleBackPressed(forceBack: Boolean = false) {
        if (!forceBack && !isFirstFragmentStep()) {
            onPreviousStepClick()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupStatusBar() {
        // Below API 23 the status bar is painted black; on newer versions the theme's colour is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.BLACK
        }
    }

    private fun setupNavigationClicks() {
        imagebutton_prev_step.setOnClickListener { onPreviousStepClick() }
        constraint_next_step.setOnClickListener { onNextStepClick() }
        imagebutton_register_back.setOnClickListener { handleBackPressed() }
        button_register_login.setOnClickListener {
            // The event is sent first, while currentFragment still gives the step position for its
            // label; then the screen is left whatever the step.
            sendEventLoginRedirection()
            handleBackPressed(true)
        }
    }

    /**
     * Does not switch steps itself. The switch happens in handleNextStepEvent when the view model
     * emits nextStepEvent.
     */
    private fun onNextStepClick() {
        window.decorView.clearFocus()
        currentFragment.onNextStep()
    }

    private fun onPreviousStepClick() {
        if (!isFirstFragmentStep()) {
            window.decorView.clearFocus()
            // The fragment is told while it is still the current one, before changeToPrevFragment
            // replaces it.
            currentFragment.previousStep()
            changeToPrevFragment()
        }
    }

    private fun setStepInfo() {
        // Reads only currentFragment, so it is correct right after a commit even though the
        // fragment manager has not yet run the transaction. Example: on the access step it passes
        // 2 and 3 to register_steps and shows both arrows. On the professional step the next arrow
        // is hidden and the next text is shown instead.
        val isLastStep = isLastFragmentStep()

        textview_step_info.text =
            getString(R.string.register_steps, getCurrentStepPosition(), totalSteps)
        imagebutton_prev_step.setVisibility(!isFirstFragmentStep())
        imageview_next_step.setVisibility(!isLastStep)
        textview_next_step.setVisibility(isLastStep)
    }

    private fun handleRegisterUserViewState(viewState: ViewState<UserModel, String>) {
        logTimber().d("[handleRegisterUserViewState] viewState: $viewState")

        when (viewState) {
            is ViewState.Loading -> handleRegisterUserLoading()
            is ViewState.Success -> handleRegisterUserSuccess(viewState.data)
            is ViewState.Error -> handleRegisterUserError(viewState.error)
            is ViewState.Empty -> Unit
        }
    }

    private fun handleRegisterUserLoading() {
        logTimber().d("[handleRegisterUserViewState] show loading")
        // A second Loading while the dialog is showing is ignored, so progress dialogs do not
        // stack.
        if (registerIndeterminateProgressDialog?.isVisible == true) return
        registerIndeterminateProgressDialog =
            IndeterminateProgressDialogFragment.show(supportFragmentManager)
    }

    /**
     * Open, so a subclass can change what follows a successful save. The base version dismisses
     * progress, records analytics and shows a success screen that cannot be cancelled.
     */
    protected open fun handleRegisterUserSuccess(userModel: UserModel) {
        logTimber().d("[handleRegisterUserViewState] success: ${userModel.userId}")
        registerIndeterminateProgressDialog?.dismiss()
        sendEventSignUpSuccess()
        sendEventFinishRegister()
        FullscreenMessageDialogFragment.newSuccessMessage(
            title = getString(R.string.register_success_title),
            subtitle = getString(R.string.register_success_message),
            textAction = getString(R.string.resend_email),
            textButton = getString(R.string.login),
            cancellable = false,
            iconResource = R.drawable.ic_welcome,
            showToolbar = true,
            showToolbarBackButton = false,
            toolbarTitle = getString(R.string.register)
        ).onMessageTextActionClick {
            viewModel.resendEmail()
            sendEventResendEmail()
        }.onMessageButtonActionClick {
            LoginActivity.openActivityCleaningBackStack(this, LoginScreenMode.LOGIN)
            sendEventGoToLogin()
        }.show(supportFragmentManager, "RegisterSuccess")

        // Balances the increment made by submitRegistration.
        releaseRegisterIdling()
    }

    /**
     * A null message falls back to the generic try-again text, which is also sent to analytics as
     * the failure reason.
     */
    private fun handleRegisterUserError(errorMessage: String?) {
        registerIndeterminateProgressDialog?.dismiss()
        // Released before the dialog appears. Try again then calls submitRegistration, which
        // starts a fresh pending count that a later answer can lower.
        releaseRegisterIdling()
        val errorMsg = errorMessage ?: getString(R.string.sorry_try_again_error)
        sendEventSignUpError(errorMsg)
        logTimber().d("[handleRegisterUserViewState] error: $errorMsg")

        FullscreenMessageDialogFragment.newErrorMessage(
            title = getString(R.string.ops),
            subtitle = errorMsg,
            textAction = getString(R.string.back),
            textButton = getString(R.string.try_again),
            showToolbar = true,
            toolbarTitle = getString(R.string.register)
        ).onToolbarBackActionClick {
            it.dismiss()
        }.onMessageTextActionClick {
            it.dismiss()
        }.onMessageButtonActionClick {
            it.dismiss()
            // Resubmits from the last step, with the wizard still on screen behind the dismissed
            // dialog.
            submitRegistration()
            sendEventTryAgain()
        }.show(supportFragmentManager, "RegisterError")
    }

    private fun handleNextStepEvent() {
        hideKeyboard(this)

        // The professional step, and therefore every edit, submits; earlier steps move one step
        // forward.
        if (isLastFragmentStep()) {
            submitRegistration()
        } else {
            changeToNextFragment()
        }
    }

    /** Registers the user, counted as busy for the idling resource until an answer releases it. */
    private fun submitRegistration() {
        EspressoIdlingResource.increment()
        registerIdlingPending = true
        viewModel.register()
    }

    /**
     * Callable from subclasses. The flag turns extra calls into no-ops, so success followed by a
     * network error lowers the counter only once.
     */
    protected fun releaseRegisterIdling() {
        if (registerIdlingPending) {
            registerIdlingPending = false
            EspressoIdlingResource.decrement()
        }
    }

    private fun sendEventLoginRedirection() {
        // The label follows the current step. On the access step, for example, it reads "category
        // 2 of 3".
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.LOGIN_REDIRECT,
            "signup_creation",
            "category ${getCurrentStepPosition()} of $totalSteps"
        )
    }

    private fun sendEventSignUpSuccess() {
        WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
            SignupTypePropValue.CREATION,
            SignupStepNamePropValue.SUCCESS,
            SignupStepNumPropValue.SUCCESS
        )
    }

    private fun sendEventResendEmail() {
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.RESEND_EMAIL,
            "signup_creation",
            "signup_success"
        )
    }

    private fun sendEventGoToLogin() {
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.LOGIN,
            "signup_creation",
            "signup_success"
        )
    }

    private fun sendEventSignUpError(errorMessage: String) {
        WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
            SignupTypePropValue.CREATION,
            SignupStepNamePropValue.ERROR,
            SignupStepNumPropValue.ERROR,
            failureReason = errorMessage
        )
    }

    private fun sendEventTryAgain() {
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.TRY_AGAIN,
            "signup_creation",
            "signup_error"
        )
    }

    private fun sendEventFinishRegister() {
        // Nothing is sent when the view model holds no user.
        viewModel.user?.let {
            registrationAnalyticsServices.onFinishRegistration(it.userId, it.email)
        }
    }

    private fun handleResendEmailState(viewState: ViewState<String, String>) {
        logTimber().d("[handleResendEmailState] viewState: $viewState")

        // Unlike registration loading, each Loading here shows a new dialog without checking for
        // one already visible. Success and error both end in the same alert showing the returned
        // text.
        when (viewState) {
            is ViewState.Loading -> {
                logTimber().d("[handleResendEmailState] show loading")
                resendEmailIndeterminateProgressDialog =
                    IndeterminateProgressDialogFragment.show(supportFragmentManager)
            }
            is ViewState.Success -> {
                resendEmailIndeterminateProgressDialog?.dismiss()
                showResendEmailResultDialog(viewState.data)
            }
            is ViewState.Error -> {
                resendEmailIndeterminateProgressDialog?.dismiss()
                showResendEmailResultDialog(viewState.error)
            }
            is ViewState.Empty -> Unit
        }
    }

    private fun showResendEmailResultDialog(message: String?) {
        logTimber().d("[showResendEmailResultDialog] show resend email dialog with custom message: $message")
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        // A null message shows the generic server-error text; the OK button only closes the alert.
        builder.setMessage(message ?: getString(R.string.resend_email_server_error))
        builder.setPositiveButton(R.string.action_ok) { _, _ -> }
        builder.setCancelable(true)
        builder.show()
    }

    private fun handleNetworkConnectionErrorEvent() {
        logTimber().d("[handleNetworkConnectionErrorEvent] show error fragment")
        // Both progress dialogs are dismissed because either request may have been in flight. Any
        // pending registration count is also lowered.
        registerIndeterminateProgressDialog?.dismiss()
        resendEmailIndeterminateProgressDialog?.dismiss()
        releaseRegisterIdling()

        val errorMsg = getString(R.string.internet_error)
        sendEventSignUpError(errorMsg)

        FullscreenMessageDialogFragment.newErrorMessage(
            title = getString(R.string.ops),
            subtitle = getString(R.string.internet_error),
            textButton = getString(R.string.try_again),
            showToolbar = true,
            toolbarTitle = getString(R.string.register)
        ).onToolbarBackActionClick {
            it.dismiss()
        }.onMessageButtonActionClick {
            it.dismiss()
            sendEventTryAgain()
        }.show(supportFragmentManager, "RegisterNetworkConnectionError")
    }

    private fun changeToPrevFragment() {
        // Maps each step to the one before it. PERSONAL maps to itself, but onPreviousStepClick's
        // guard never lets this run there. Each move builds a new fragment instance.
        currentFragment = when (currentFragment.category) {
            RegisterCategoryType.PERSONAL -> currentFragment
            RegisterCategoryType.ACCEESS -> RegisterPersonalDataFragment.newInstance(
                registerIndeterminateProgressDialog
            )
            RegisterCategoryType.PROFESSIONAL -> RegisterAccessDataFragment.newInstance(
                registerIndeterminateProgressDialog
            )
        }
        replaceFragment(getPrevAnimation(), currentFragment)
    }

    private fun changeToNextFragment() {
        // PROFESSIONAL maps to itself, but handleNextStepEvent submits instead of calling this on
        // the last step.
        currentFragment = when (currentFragment.category) {
            RegisterCategoryType.PERSONAL -> RegisterAccessDataFragment.newInstance(
                registerIndeterminateProgressDialog
            )
            RegisterCategoryType.ACCEESS -> RegisterProfessionalDataFragment.newInstance(
                registerIndeterminateProgressDialog
            )
            RegisterCategoryType.PROFESSIONAL -> currentFragment
        }

        replaceFragment(getNextAnimation(), currentFragment)
    }

    /**
     * The pair holds the entering and exiting animation resources; null skips custom animations.
     * Each step is tagged with its category name, for example "ACCEESS". The commit runs later on
     * the main thread, while the header is updated immediately from currentFragment.
     */
    private fun replaceFragment(
        animation: Pair<Int, Int>?,
        fragment: BaseRegisterStepFragment
    ) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (animation != null) {
            fragmentTransaction.setCustomAnimations(animation.first, animation.second)
        }

        fragmentTransaction.replace(
            R.id.frame_register_steps,
            fragment,
            fragment.category.name
        )
        fragmentTransaction.commit()

        setStepInfo()
    }

    /**
     * Uses add rather than replace because the frame is empty on a fresh start. No animation is
     * applied.
     */
    private fun addFirstFragment(fragment: BaseRegisterStepFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.frame_register_steps,
            fragment,
            fragment.category.name
        )
        fragmentTransaction.commit()
        setStepInfo()
    }

    /**
     * Moving forward, the new step slides in from the right while the old one slides out to the
     * left. getPrevAnimation mirrors this.
     */
    private fun getNextAnimation(): Pair<Int, Int> {
        return Pair(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    private fun getPrevAnimation(): Pair<Int, Int> {
        return Pair(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    /**
     * Position from 1 to 3 for the header and the analytics label. In edit mode it is always 3.
     */
    private fun getCurrentStepPosition(): Int {
        return when (currentFragment.category) {
            RegisterCategoryType.PERSONAL -> 1
            RegisterCategoryType.ACCEESS -> 2
            RegisterCategoryType.PROFESSIONAL -> 3
        }
    }

    /**
     * Edit mode also counts as the first step. This hides the back arrow and makes back leave the
     * screen.
     */
    private fun isFirstFragmentStep() =
        currentFragment.category == RegisterCategoryType.PERSONAL || isEdition

    private fun isLastFragmentStep() =
        currentFragment.category == RegisterCategoryType.PROFESSIONAL
}
