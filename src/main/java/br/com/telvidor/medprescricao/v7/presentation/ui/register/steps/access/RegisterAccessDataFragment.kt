/*
 * Runs the access-data step of sign-up, which collects an email and a password, each typed twice.
 * It checks them on the device, then asks the step's own view model to check the email remotely
 * before moving on. The activity-wide registration view model supplies the user through
 * userViewState, and each Success copies that user into the step view model. Pressing next
 * validates the form, checks connectivity and starts the email check. That check's view state
 * drives a loading dialog and, on VALID, hands the edited user back and fires the shared next-step
 * event. Focus-out, next and back each send a sign-up tracking event.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.access

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.extensions.showFlashbarError
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterDataValidator
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.BaseRegisterStepFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.RegisterCategoryType
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue
import kotlinx.android.synthetic.main.register_access_data_fragment.view.*
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class RegisterAccessDataFragment : BaseRegisterStepFragment() {
  override val category: RegisterCategoryType = RegisterCategoryType.ACCEESS
  /**
   * Per-fragment view model that holds this step's working copy of the user and the state of the
   * remote email check.
   */
  private val viewModel: RegisterAccessDataViewModel by viewModel()
  /**
   * Scoped to the activity by Koin's sharedViewModel, so every register step reads and writes the
   * same user and events.
   */
  private val sharedViewModel: RegisterViewModel by sharedViewModel()

  companion object {
    // The dialog passed in is kept so handleEmailValidationStatus can dismiss it; a Loading state
    // later replaces it with a newly shown dialog.
    fun newInstance(indeterminateProgressDialogFragment: IndeterminateProgressDialogFragment?): RegisterAccessDataFragment {
      return RegisterAccessDataFragment().apply {
        indeterminateLoadingDialog = indeterminateProgressDialogFragment
      }
    }
  }

  /**
   * These getters read the live field text on each call. They rely on requireView, which throws
   * unless the fragment's view exists.
   */
  private fun getEditTextEmailValue() =
    requireView().wbFormInput_register_email.inputText.toString()

  private fun getEditTextEmailConfirmationValue() =
    requireView().wbFormInput_register_confirm_email.inputText.toString()

  private fun getEditTextPasswordValue() =
    requireView().wbpasswordinput_register_password.inputText.toString()

  private fun getEditTextPasswordConfirmationValue() =
    requireView().wbpasswordinput_register_confirm_password.inputText.toString()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.register_access_data_fragment, container, false)
  }

  /**
   * Observers are bound to viewLifecycleOwner, which is only available once the view has been
   * created.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    observeStates()
  }

  /**
   * The next-step tracking event is sent before validation, so it goes out even when the form is
   * rejected. With no connection, only the shared network-error event fires and no email check
   * starts.
   */
  override fun onNextStep() {
    sendEventNextStep()
    if (isValidForm()) {
      if (sharedViewModel.hasConnection()) {
        viewModel.validateEmail()
      } else {
        sharedViewModel.networkConnectionErrorEvent.call()
      }
    }
  }

  private fun observeStates() {
    sharedViewModel.userViewState.observe(viewLifecycleOwner, Observer(::handleUserViewState))
    viewModel.emailValidationViewState.observe(viewLifecycleOwner,
      Observer(::handleEmailValidationViewState))
  }

  override fun previousStep() {
    sendEventPreviousStep()
  }

  /**
   * Returns false when the fragment has no activity. The && short-circuits, so a bad email skips
   * password checks entirely and leaves viewModel.user.password as it was from an earlier attempt.
   */
  private fun isValidForm(): Boolean {
    return activity?.let {
      clearAllInputErrors()
      return@let validateEmail(it) && validatePassword(it)
    } ?: false
  }

  /**
   * The user is written to the shared view model before the next-step event, so the following step
   * already sees this step's email and password.
   */
  private fun onDataValid() {
    logTimber().d("[onDataValid] update user data")
    sharedViewModel.updateUserData(viewModel.user)
    logTimber().d("[onDataValid] call next category")
    sharedViewModel.nextStepEvent.call()
  }

  /**
   * The shared user is copied, so edits made here do not reach the shared state until onDataValid.
   * A Success with null data starts from an empty UserModel.
   */
  private fun handleUserViewState(viewState: ViewState<UserModel, Unit>) {
    if (viewState is ViewState.Success) {
      viewModel.user = viewState.data?.copy() ?: UserModel()
      populateView()
      registerFocusOutListener()
    }
  }

  /**
   * Error is mapped to the ERROR status so both outcomes share one handler; Empty does nothing.
   */
  private fun handleEmailValidationViewState(viewState: ViewState<EmailValidationStatus, Unit>) {
    logTimber().d("[handleEmailValidationViewState] viewState: $viewState")
    when (viewState) {
      is ViewState.Loading -> {
        logTimber().d("[handleEmailValidationViewState] show loading dialog")
        indeterminateLoadingDialog = IndeterminateProgressDialogFragment.show(fragmentManager)
      }
      is ViewState.Success -> handleEmailValidationStatus(viewState.data)
      is ViewState.Error -> handleEmailValidationStatus(EmailValidationStatus.ERROR)
      is ViewState.Empty -> Unit
    }
  }

  /**
   * The loading dialog is dismissed first, whatever the status, so statuses that fall into the
   * empty branch still close it without showing anything.
   */
  private fun handleEmailValidationStatus(emailValidationStatus: EmailValidationStatus) {
    logTimber().d("[handleEmailValidationStatus] status: $emailValidationStatus")
    logTimber().d("[handleEmailValidationStatus] dismiss loading dialog")
    indeterminateLoadingDialog?.dismiss()
    when (emailValidationStatus) {
      EmailValidationStatus.VALID -> onDataValid()
      EmailValidationStatus.ALREADY_IN_USE -> {
        getString(R.string.conta_email_indisponivel).let {
          logTimber().d("[handleEmailValidationStatus] show error message: $it")
          activity?.showFlashbarError(it)
        }
      }
      EmailValidationStatus.ERROR -> {
        // Passes "e-mail" as the format argument of the generic validation-failure message.
        getString(R.string.fallback_error_validation, "e-mail").let {
          logTimber().d("[handleEmailValidationStatus] show error message: $it")
          activity?.showFlashbarError(it)
        }
      }
      else -> {
      }
    }
  }

  private fun populateView() {
    requireView().textview_register_title.text = getString(R.string.register_step_two_title)
    requireView().textview_register_subtitle.text = getString(R.string.register_step_two_subtitle)
  }

  /**
   * The validator reports success through a non-null success field. Only then is the confirmation
   * compared. A failing format sets the field error and clears the stored email.
   */
  private fun validateEmail(context: Context): Boolean {
    var wasValidated = true
    requireView().wbFormInput_register_email.setInputError(null)

    RegisterDataValidator.validateEmail(context, getEditTextEmailValue()).apply {
      if (success != null) {
        logTimber().d("[validateEmail] email valid")
        wasValidated = validateEmailConfirmation()
      } else {
        logTimber().d("[validateEmail] email not valid: $error")
        requireView().wbFormInput_register_email.setInputError(error)
        wasValidated = false
        viewModel.user.email = null
      }
    }

    return wasValidated
  }

  private fun validateEmailConfirmation(): Boolean {
    var wasValidated = true
    requireView().wbFormInput_register_confirm_email.setInputError(null)

    if (getEditTextEmailValue() == getEditTextEmailConfirmationValue()) {
      viewModel.user.email = getEditTextEmailValue()
      logTimber().d("[validateEmailConfirmation] email confirmed")
    } else {
      getString(R.string.account_emailConfirmation_mismatch).let {
        logTimber().d("[validateEmailConfirmation] email not confirmed: $it")
        requireView().wbFormInput_register_confirm_email.setInputError(it)
      }
      wasValidated = false
      viewModel.user.email = null
    }

    return wasValidated
  }

  /**
   * Same two-stage flow as validateEmail: first the format rule, then the confirmation match, and
   * the password is stored only after both pass.
   */
  private fun validatePassword(context: Context): Boolean {
    var wasValidated = true
    requireView().wbpasswordinput_register_password.setInputError(null)

    RegisterDataValidator.validatePassword(context, getEditTextPasswordValue()).apply {
      if (success != null) {
        logTimber().d("[validatePassword] password valid")
        wasValidated = validatePasswordConfirmation()
      } else {
        logTimber().d("[validatePassword] password not valid: $error")
        requireView().wbpasswordinput_register_password.setInputError(error)
        wasValidated = false
        viewModel.user.password = null
      }
    }

    return wasValidated
  }

  private fun validatePasswordConfirmation(): Boolean {
    var wasValidated = true
    requireView().wbpasswordinput_register_confirm_password.setInputError(null)

    // Exact string match. "abc123" against "abc123 " fails because of the trailing space, and the
    // stored password becomes null.
    if (getEditTextPasswordValue() == getEditTextPasswordConfirmationValue()) {
      viewModel.user.password = getEditTextPasswordValue()
      logTimber().d("[validatePasswordConfirmation] password confirmed")
    } else {
      getString(R.string.account_passwordConfirmation_mismatch).let {
        logTimber().d("[validatePasswordConfirmation] password not confirmed: $it")
        requireView().wbpasswordinput_register_confirm_password.setInputError(it)
      }
      wasValidated = false
      viewModel.user.password = null
    }

    return wasValidated
  }

  /**
   * Clearing every field first matters because short-circuited checks never reset their own
   * errors. Without it, a stale password error would stay visible after the email fails.
   */
  private fun clearAllInputErrors() {
    requireView().wbFormInput_register_email.setInputError(null)
    requireView().wbFormInput_register_confirm_email.setInputError(null)
    requireView().wbpasswordinput_register_password.setInputError(null)
    requireView().wbpasswordinput_register_confirm_password.setInputError(null)
    logTimber().d("[clearAllInputErrors] all input errors cleared")
  }

  /**
   * Each field reports a tracking event when it loses focus, using the text present at that
   * moment.
   */
  private fun registerFocusOutListener() {
    requireView().wbFormInput_register_email.setOnFocusOutListener { sendEventUserEmail() }
    requireView().wbFormInput_register_confirm_email.setOnFocusOutListener { sendEventUserEmailConfirmation() }
    requireView().wbpasswordinput_register_password.setOnFocusOutListener { sendEventUserPassword() }
    requireView().wbpasswordinput_register_confirm_password.setOnFocusOutListener { sendEventUserPasswordConfirmation() }
  }

  /**
   * Empty fields send nothing. The email is sent Base64-encoded as the event's value.
   */
  private fun sendEventUserEmail() {
    if (getEditTextEmailValue().isNotEmpty()) {
      WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
        SignupTypePropValue.CREATION,
        SignupStepNamePropValue.USER_EMAIL,
        SignupStepNumPropValue.USER_EMAIL,
        getEditTextEmailValue().base64Encode()
      )
    }
  }

  private fun sendEventUserEmailConfirmation() {
    if (getEditTextEmailConfirmationValue().isNotEmpty()) {
      WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
        SignupTypePropValue.CREATION,
        SignupStepNamePropValue.USER_EMAIL_CONFIRM,
        SignupStepNumPropValue.USER_EMAIL_CONFIRM,
        getEditTextEmailConfirmationValue().base64Encode()
      )
    }
  }

  /**
   * Password events carry only the step name and number, never the typed text.
   */
  private fun sendEventUserPassword() {
    if (getEditTextPasswordValue().isNotEmpty()) {
      WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
        SignupTypePropValue.CREATION,
        SignupStepNamePropValue.USER_PASSWORD,
        SignupStepNumPropValue.USER_PASSWORD
      )
    }
  }

  private fun sendEventUserPasswordConfirmation() {
    if (getEditTextPasswordConfirmationValue().isNotEmpty()) {
      WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
        SignupTypePropValue.CREATION,
        SignupStepNamePropValue.USER_PASSWORD_CONFIRM,
        SignupStepNumPropValue.USER_PASSWORD_CONFIRM
      )
    }
  }

  /**
   * Sent with a fixed step number and the label "2 of 3".
   */
  private fun sendEventNextStep() {
    WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
      SignupTypePropValue.CREATION,
      SignupStepNamePropValue.NEXT_SCREEN,
      SignupStepNumPropValue.STEP_2_OF_3,
      "2 of 3"
    )
  }

  /**
   * Back navigation sends its own fixed step constant and label, with no validation or state
   * change.
   */
  private fun sendEventPreviousStep() {
    WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
      SignupTypePropValue.CREATION,
      SignupStepNamePropValue.BACK_SCREEN,
      SignupStepNumPropValue.STEP_2_OF_1,
      "2 of 1"
    )
  }

  /**
   * Encodes the string's UTF-8 bytes. NO_WRAP keeps Android's Base64 from inserting line breaks,
   * so long values stay on a single line.
   */
  private fun String.base64Encode(): String {
    return Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
  }
}
