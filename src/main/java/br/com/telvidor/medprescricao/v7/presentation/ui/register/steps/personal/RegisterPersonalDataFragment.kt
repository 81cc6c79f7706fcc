/*
 * Drives the personal-data step of registration: formation degree, full name, birthday,
 * nationality, CPF, work country, state, phone and notification consent. When the shared
 * RegisterViewModel emits a user, a copy is placed on this step's view model, which then loads
 * lookup data. Once that load succeeds, the form is filled from the copy and its listeners are
 * wired. Pressing next validates the fields in a fixed order and writes each valid value back onto
 * the copy. If a connection exists, the CPF check is then requested from the view model, and its
 * success saves consent, hands the copy to the shared model and fires the shared next-step event.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toDate
import br.com.telvidor.medprescricao.extensions.showFlashbarError
import br.com.telvidor.medprescricao.presentation.viewPageWeb.ViewPageWebActivity
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.extensions.capitalizeWords
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.removeCellNumberMask
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.toClickableSpan
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.WBFormInput
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterDataValidator
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.BaseRegisterStepFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.RegisterCategoryType
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.register_personal_data_fragment.*
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * All form state lives on viewModel.user: populate methods copy it into the views, validate
 * methods copy view text back into it, and handlers outside the class receive this fragment to
 * update it after dropdown picks.
 */
class RegisterPersonalDataFragment : BaseRegisterStepFragment() {

	companion object {
		const val ARG_FIRST_INSTANCE = "ARG_FIRST_INSTANCE"
		/**
		 * Only firstInstance goes into the arguments bundle; the progress dialog is assigned as a
		 * plain field on the new instance.
		 */
		fun newInstance(
			indeterminateProgressDialogFragment: IndeterminateProgressDialogFragment?, firstInstance:
			Boolean = false
		): RegisterPersonalDataFragment {
			val fragment = RegisterPersonalDataFragment()
			fragment.indeterminateLoadingDialog = indeterminateProgressDialogFragment
			fragment.arguments = Bundle().apply {
				putBoolean(ARG_FIRST_INSTANCE, firstInstance)
			}
			return fragment
		}
	}

	override val category: RegisterCategoryType
		get() = RegisterCategoryType.PERSONAL

	//region Internal control
	private var firstNationalityEventTrack = false
	//endregion

	//region ViewModels
	internal val viewModel: RegisterPersonalDataViewModel by viewModel()
	/**
	 * Koin's sharedViewModel scopes this to the host activity, so the same RegisterViewModel
	 * instance is seen by the other register steps.
	 */
	private val sharedViewModel: RegisterViewModel by sharedViewModel()
	//endregion

	//region Views
	private val inputCompleteName: WBFormInput get() = wbFormInput_register_name
	/**
	 * These getters resolve the synthetic view on every access, so they can only be used while the
	 * fragment's view exists.
	 */
	private val inputBirthday: WBFormInput get() = wbFormInput_register_birthday
	private val inputNationality: WBFormInput get() = wbFormInput_register_nationality
	private val inputCPF: WBFormInput get() = wbFormInput_register_cpf
	private val inputCountry: WBFormInput get() = wbFormInput_register_country
	private val inputState: WBFormInput get() = wbFormInput_register_state
	private val inputCellNumber: WBFormInput get() = wbFormInput_register_phone_number
	private val radioButtonStudent: RadioButton get() = radiobutton_register_student
	private val radioButtonProfessional: RadioButton get() = radiobutton_register_professional
	private val checkboxReceiveNotificationAccepted: CheckBox get() = checkbox_register_accept_receive_notifications
	private val textViewTitle: TextView get() = textview_register_title
	private val textViewSubtitle: TextView get() = textview_register_subtitle
	private val textViewPoliciesAndGuidelines: TextView get() = textview_register_policies_and_guidelines

	/**
	 * Each value getter reads the live input text at call time, so validators and tracking always
	 * see what is currently on screen.
	 */
	private val editTextCompleteNameValue get() = inputCompleteName.inputText.toString()
	private val editTextBirthdayValue get() = inputBirthday.inputText.toString()
	private val editTextNationalityValue get() = inputNationality.inputText.toString()
	private val editTextCPFValue get() = inputCPF.inputText.toString()
	private val editTextCountryValue get() = inputCountry.inputText.toString()
	private val editTextStateValue get() = inputState.inputText.toString()
	/**
	 * The text passes through removeCellNumberMask before use, so both validateCellNumber and
	 * phone tracking receive the unmasked value.
	 */
	private val editTextCellNumberValue get() = inputCellNumber.inputText.toString().removeCellNumberMask()
	//endregion

	//region Fragment setup
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Re-read on every view creation; with no arguments it is false, so the first nationality
		// tracking event fires only for fragments built with firstInstance = true.
		firstNationalityEventTrack = arguments?.getBoolean(ARG_FIRST_INSTANCE) ?: false
		return inflater.inflate(R.layout.register_personal_data_fragment, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		observeStates()
	}
	//endregion

	private fun observeStates() {
		logTimber().d("observeStates - PersonalData")
		// Observers are tied to this fragment's view lifecycle and are registered once the activity
		// exists.
		sharedViewModel.userViewState.observe(viewLifecycleOwner, Observer { handleUserViewState(it) })
		// Data flows user state -> loadAllData -> loadDataViewState -> populateView, so the form
		// is filled only after lookup data has loaded successfully.
		viewModel.loadDataViewState.observe(viewLifecycleOwner, Observer { handleLoadDataViewState(it) })
		// The outcome of the CPF request started in onNextStep arrives here, and it is the only
		// path that advances to the next step.
		viewModel.cpfValidationViewState.observe(viewLifecycleOwner, Observer { handleCPFValidationDataViewState(it) })
	}

	/**
	 * The next-screen event is sent before validation, so invalid attempts are tracked too.
	 * Nothing advances here directly; a passing form only starts the CPF request.
	 */
	override fun onNextStep() {
		sendEventNextStep()
		if (isValidForm()) {
			if (sharedViewModel.hasConnection()) {
				viewModel.validateCPF()
			} else {
				// Without a connection no CPF request is made and the shared model's network error
				// event is raised instead.
				sharedViewModel.networkConnectionErrorEvent.call()
			}
		}
	}

	override fun previousStep() {
		// Nothing to do
	}

	//region Form validation
	/**
	 * Validates user form data
	 * @return true if form is valid, otherwise false
	 */
	private fun isValidForm(): Boolean {

		logTimber().d("[isValidForm] validating form")
		// Starts false so that a detached fragment with no activity reports the form as invalid.
		var isValid = false

		//Set error to null
		activity?.let {

			// Inline errors are cleared first so that fields fixed since the last attempt no
			// longer show stale messages.
			clearAllInputErrors()

			// The && chain short-circuits, so validation stops at the first failing field and only
			// one error is shown. Fields checked before the failure have already been written to
			// viewModel.user; for example, with an invalid birthday, the name is saved but
			// nationality, CPF, country, state and phone are not checked.
			isValid = validateFormationDegree() && validateCompleteName(it) && validateBirthday(it) &&
					validateNationality() && validateCPF(it) && validateCountry() && validateState() &&
					validateCellNumber(it)

			logTimber().d("[isValidForm] form valid: $isValid")

		} ?: logTimber().d("[isValidForm] null activity")

		return isValid

	}
	//endregion

	private fun handleUserViewState(viewState: ViewState<UserModel, Unit>) {
		if (viewState is ViewState.Success) {
			// The step edits this copy; its changes reach the shared model only through
			// updateUserData in onDataValid. A null payload starts from an empty UserModel.
			// Non-Success states are ignored.
			viewModel.user = viewState.data?.copy() ?: UserModel()
			// Its result is reported through loadDataViewState, which triggers populateView.
			viewModel.loadAllData()
		}
	}

	private fun handleLoadDataViewState(viewState: ViewState<Unit, Unit>) {
		// Loading and error states of the lookup load leave the form untouched.
		if (viewState is ViewState.Success) {
			populateView()
		}
	}

	private fun handleCPFValidationDataViewState(viewState: ViewState<Unit, String>) {

		logTimber().d("[handleCPFValidationDataViewState] viewState: $viewState")

		when (viewState) {

			is ViewState.Loading -> {
				logTimber().d("[handleCPFValidationDataViewState] show loading dialog")
				// The field is replaced by the newly shown dialog, so the Success and Error
				// branches dismiss the one shown for this request.
				indeterminateLoadingDialog = IndeterminateProgressDialogFragment.show(fragmentManager)
			}

			is ViewState.Success -> {
				logTimber().d("[handleCPFValidationDataViewState] dismiss loading dialog")
				indeterminateLoadingDialog?.dismiss()
				onDataValid()
			}

			is ViewState.Error -> {
				logTimber().d("[handleCPFValidationDataViewState] dismiss loading dialog")
				indeterminateLoadingDialog?.dismiss()
				// When the view model gives no message, a generic validation error formatted with
				// "cpf" is shown as a flashbar.
				val errorMessage = viewState.error ?: getString(R.string.fallback_error_validation, "cpf")
				logTimber().d("[handleCPFValidationDataViewState] show error message: $errorMessage")
				activity?.let {
					it.showFlashbarError(errorMessage)
				}
			}

			is ViewState.Empty -> Unit

		}

	}

	/**
	 * Runs only after the CPF check succeeds, when the copy already holds every field validated in
	 * isValidForm. The user is passed to the shared model before nextStepEvent fires, so the
	 * update is issued ahead of the navigation event.
	 */
	private fun onDataValid() {

		val isReceiveNotificationAccepted = checkboxReceiveNotificationAccepted.isChecked
		logTimber().d("[onDataValid] save accept receive notification: $isReceiveNotificationAccepted")
		viewModel.setAcceptReceiveNotification(isReceiveNotificationAccepted)

		logTimber().d("[onDataValid] update user data")
		sharedViewModel.updateUserData(viewModel.user)

		logTimber().d("[onDataValid] call next category")
		sharedViewModel.nextStepEvent.call()

	}

	/**
	 * Runs on each successful data load and overwrites inputs from viewModel.user, so model values
	 * replace whatever those inputs showed before.
	 */
	private fun populateView() {

		logTimber().d("populateView")

		textViewTitle.text = getString(R.string.register_step_one_title)
		textViewSubtitle.text = getString(R.string.register_step_one_subtitle)

		registerClickListeners()
		registerFocusOutListener()
		populateFormationDegree()
		populateCompleteName()
		populateBirthday()
		populateNationality()
		populateCPF()
		populateCountry()
		populateState()
		populateCellNumber()
		populateAcceptReceiveNotification()
		populatePoliciesAndGuidelines()
		registerClickListeners()

	}

	/**
	 * setOnClickListener replaces any earlier listener on the radio buttons, so repeated calls
	 * leave a single handler on each.
	 */
	private fun registerClickListeners() {

		// One listener dispatches by view id. Both buttons are set explicitly on each click so
		// exactly one ends up checked, and the tracking event fires even when the already-selected
		// option is clicked again.
		val onClickListener = View.OnClickListener {
			when (it.id) {
				radioButtonStudent.id -> {
					checkRadioButtonFormationDegree(FormationDegree.STUDENT)
					sendEventUserFormationDegreeStudent()
				}
				radioButtonProfessional.id -> {
					checkRadioButtonFormationDegree(FormationDegree.PROFESSIONAL)
					sendEventUserFormationDegreeProfessional()
				}
			}
		}

		radioButtonStudent.setOnClickListener(onClickListener)
		radioButtonProfessional.setOnClickListener(onClickListener)

		// Each picker opens a bottom sheet whose selection is handled by the handler object built
		// in the matching show*Dropdown method.
		inputCountry.setOnListPickerClickListener {
			showCountryDropdown()
		}

		inputState.setOnListPickerClickListener {
			showStateDropdown()
		}

		inputNationality.setOnListPickerClickListener {
			showNationalityDropdown()
		}

	}

	private fun registerFocusOutListener() {
		// Name, CPF and phone focus-outs report only that the field was filled, with no stepValue,
		// unlike the birthday and dropdown events, which send the chosen value.
		inputCompleteName.setOnFocusOutListener {
			sendEventUserFullName()
		}

		inputCPF.setOnFocusOutListener {
			sendEventUserCpf()
		}

		inputCellNumber.setOnFocusOutListener {
			// Sends the unmasked number; an empty value produces no event.
			sendEventUserPhoneNumber(editTextCellNumberValue)
		}
	}

	//region Event tracking
	/**
	 * Traking a field that was was filled and left while it was in focus
	 */
	private fun sendEventUserFullName() {
		if (!inputCompleteName.inputText.isNullOrEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_FULL_NAME,
					stepNum = SignupStepNumPropValue.USER_FULL_NAME
				)
		}
	}

	/**
	 * Traking the option of formation degree selected
	 */
	private fun sendEventUserFormationDegreeStudent() {
		// stepValue is the enum's toString(), matching what
		// sendEventUserFormationDegreeProfessional sends for the other option.
		WhitebookApp.clientTrackerWrapper
			.sendSignUpEvent(
				signUpType = SignupTypePropValue.CREATION,
				stepName = SignupStepNamePropValue.USER_FORMATION_DEGREE,
				stepNum = SignupStepNumPropValue.USER_FORMATION_DEGREE,
				stepValue = FormationDegree.STUDENT.toString()
			)
	}

	/**
	 * Traking the option of formation degree selected
	 */
	private fun sendEventUserFormationDegreeProfessional() {
		WhitebookApp.clientTrackerWrapper
			.sendSignUpEvent(
				signUpType = SignupTypePropValue.CREATION,
				stepName = SignupStepNamePropValue.USER_FORMATION_DEGREE,
				stepNum = SignupStepNumPropValue.USER_FORMATION_DEGREE,
				stepValue = FormationDegree.PROFESSIONAL.toString()
			)
	}

	/**
	 * Traking the birthday filled in the input
	 */
	internal fun sendEventUserBirthday() {
		// Sends the birthday text exactly as displayed; nothing is sent while the input is empty.
		if (editTextBirthdayValue.isNotEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_BIRTH,
					stepNum = SignupStepNumPropValue.USER_BIRTH,
					stepValue = editTextBirthdayValue
				)
		}
	}

	/**
	 * Traking the selected nationality
	 */
	internal fun sendEventUserNationality(nationality: String?) {
		// A null nationality sends nothing, but an empty string is still sent; country and state
		// skip empty values too.
		nationality?.let {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_NATIONALITY,
					stepNum = SignupStepNumPropValue.USER_NATIONALITY,
					stepValue = nationality
				)
		}
	}

	/**
	 * Traking a field that was was filled and left while it was in focus
	 */
	private fun sendEventUserCpf() {
		if (!inputCPF.inputText.isNullOrEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_CPF,
					stepNum = SignupStepNumPropValue.USER_CPF
				)
		}
	}

	/**
	 * Traking the selected country
	 */
	internal fun sendEventUserCountry(country: String?) {
		if (!country.isNullOrEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_WORK_LOCATION,
					stepNum = SignupStepNumPropValue.USER_WORK_LOCATION,
					stepValue = country
				)
		}
	}

	/**
	 * Traking the selected state
	 */
	internal fun sendEventUserState(state: String?) {
		if (!state.isNullOrEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_ADDRESS_STATE,
					stepNum = SignupStepNumPropValue.USER_ADDRESS_STATE,
					stepValue = state
				)
		}
	}

	/**
	 * Traking a field that was was filled and left while it was in focus
	 */
	private fun sendEventUserPhoneNumber(phoneNumber: String) {
		if (phoneNumber.isNotEmpty()) {
			WhitebookApp.clientTrackerWrapper
				.sendSignUpEvent(
					signUpType = SignupTypePropValue.CREATION,
					stepName = SignupStepNamePropValue.USER_PHONE,
					stepNum = SignupStepNumPropValue.USER_PHONE
				)
		}
	}

	/**
	 * Traking the next step click
	 */
	private fun sendEventNextStep() {
		// The step value is fixed at "1 of 2" and does not depend on form content.
		WhitebookApp.clientTrackerWrapper
			.sendSignUpEvent(
				signUpType = SignupTypePropValue.CREATION,
				stepName = SignupStepNamePropValue.NEXT_SCREEN,
				stepNum = SignupStepNumPropValue.STEP_1_OF_2,
				stepValue = "1 of 2"
			)
	}
	//endregion

	//region View population
	private fun populateFormationDegree() {
		// A null degree on the user leaves both radio buttons unchecked.
		checkRadioButtonFormationDegree(viewModel.user.formationDegree)
	}

	/**
	 * Checking the option of formation degree
	 * @param formationDegree
	 */
	private fun checkRadioButtonFormationDegree(formationDegree: FormationDegree?) {

		logTimber().d("[checkRadioButtonFormationDegree] formationDegree: $formationDegree")
		// Only STUDENT maps to true. For example, PROFESSIONAL gives student false and
		// professional true, while null gives both false.
		val isFormationDegreeStudent: Boolean = when (formationDegree) {
			FormationDegree.STUDENT -> true
			FormationDegree.PROFESSIONAL -> false
			else -> false
		}

		radioButtonStudent.isChecked = isFormationDegreeStudent
		radioButtonProfessional.isChecked = formationDegree == FormationDegree.PROFESSIONAL

	}

	private fun populateCompleteName() {
		// The input is filled only when firstName is non-empty, so a stored lastName alone is
		// never shown.
		if (!viewModel.user.firstName.isNullOrEmpty()) {

			logTimber().d("[populateCompleteName] first name: ${viewModel.user.firstName}")

			// The last name gets a leading space only when present: firstName "X" with lastName
			// "Y" gives "X Y", and with a null lastName gives "X".
			val lastName = if (viewModel.user.lastName != null)
				" ${viewModel.user.lastName}"
			else
				""

			logTimber().d("[populateCompleteName] last name: ${viewModel.user.lastName}")

			val fullName = "${viewModel.user.firstName}$lastName"

			logTimber().d("[populateCompleteName] complete name: $fullName")

			inputCompleteName.inputText = fullName

		} else {
			logTimber().d("[populateCompleteName] null or empty first name: ${viewModel.user.firstName}")
		}
	}

	private fun populateBirthday() {
		// Both bounds are computed from the device clock on each call: the picker allows birthdays
		// from 90 years ago up to 18 years ago.
		val maxRegisterDate = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.time
		logTimber().d("[populateBirthday] maxRegisterDate: $maxRegisterDate")
		val minRegisterDate = Calendar.getInstance().apply { add(Calendar.YEAR, -90) }.time
		logTimber().d("[populateBirthday] minRegisterDate: $minRegisterDate")
		val startRegisterDate: Date =
			if (!viewModel.user.birthday.isNullOrEmpty()) {

				logTimber().d("[populateBirthday] birthday string: ${viewModel.user.birthday}")
				// The non-empty check above is what allows the !!; the string is parsed with the
				// BR date format.
				val birthdayDate = viewModel.user.birthday!!.toDate(SupportedDateFormat.BR)
				logTimber().d("[populateBirthday] birthday date: $birthdayDate")

				// A stored birthday later than the 18-year bound is logged as an error, left out
				// of the input, and the picker starts at the bound. Otherwise it is shown and
				// becomes the picker's start.
				if (birthdayDate.after(maxRegisterDate)) {
					logTimber().e(Throwable("User birthday ($birthdayDate) greather than maxDate ($maxRegisterDate)"))
					maxRegisterDate
				} else {
					inputBirthday.setDateText(birthdayDate)
					birthdayDate
				}

			} else {
				logTimber().d("[populateBirthday] null or empty birthday string: ${viewModel.user.birthday}")
				maxRegisterDate
			}
		logTimber().d("[populateBirthday] startRegisterDate: $startRegisterDate")
		// Opens a date picker starting at startRegisterDate, limited to the min and max register dates
		inputBirthday.setOnDatePickerClickListener(BirthdayPickerAction(this, minRegisterDate, maxRegisterDate, startRegisterDate))

	}

	internal fun populateNationality() {
		// The stored id is converted with toInt and matched against id_2. When no country matches,
		// the input is set to null and is therefore cleared.
		viewModel.user.nationalityId?.let { nationalityId ->
			val nationality = viewModel.countries?.find {
				it.id_2 == nationalityId.toInt()
			}
			inputNationality.inputText = nationality?.name?.capitalizeWords()
			// Clearing the flag after the first send means later populate calls on this instance
			// do not track the nationality again.
			if (firstNationalityEventTrack) {
				sendEventUserNationality(nationality?.name)
				firstNationalityEventTrack = false
			}
		}
	}

	internal fun populateCPF() {
		// The CPF input depends on nationality, while state and phone depend on the work country.
		// When hidden, the CPF is also cleared from the model so no old value is saved, and
		// validateCPF then skips it.
		if (RegisterDataValidator.isBRCountry(viewModel.user.nationalityId)) {
			logTimber().d("[populateCPF] user is from Brazil: ${viewModel.user.nationalityId}")
			if (!viewModel.user.cpf.isNullOrEmpty()) {
				logTimber().d("[populateCPF] user has CPF")
				inputCPF.inputText = viewModel.user.cpf
			} else {
				logTimber().d("[populateCPF] null or empty CPF: ${viewModel.user.cpf}")
			}
			inputCPF.setVisible()
		} else {
			logTimber().d("[populateCPF] user is not from Brazil: ${viewModel.user.nationalityId}")
			viewModel.user.cpf = null
			inputCPF.inputText = null
			inputCPF.setGone()
		}
	}

	internal fun populateCountry() {
		// A null countryId leaves the country input as it was.
		viewModel.user.countryId?.let {
			val country = viewModel.countries?.find { country ->
				country.id_2 == it.toInt()
			}
			logTimber().d("[populateCountry]: ${country?.name}")
			inputCountry.inputText = country?.name?.capitalizeWords()
		} ?: logTimber().d("[populateCountry]: null countryId")
	}

	internal fun populateState() {
		// Shown only for a Brazilian work country; otherwise the state is removed from the model
		// and the input is hidden, which makes validateState pass.
		if (RegisterDataValidator.isBRCountry(viewModel.user.countryId)) {
			logTimber().d("[populateState]: BR country")
			viewModel.user.state?.let {
				logTimber().d("[populateState]: state: ${it.code}")
				inputState.inputText = it.name.capitalizeWords()
			} ?: logTimber().d("[populateState]: null state")
			inputState.setVisible()
		} else {
			logTimber().d("[populateState]: not BR country")
			viewModel.user.state = null
			inputState.inputText = null
			inputState.setGone()
		}
	}

	internal fun populateCellNumber() {

		if (RegisterDataValidator.isBRCountry(viewModel.user.countryId)) {

			logTimber().d("[populateCellNumber] BR country")

			if (!viewModel.user.phoneNumber.isNullOrEmpty()) {

				logTimber().d("[populateCellNumber] user has cell number")

				inputCellNumber.inputText = viewModel.user.phoneNumber

			} else {

				logTimber().d("[populateCellNumber] null or empty cell number: ${viewModel.user.phoneNumber}")
			}

			inputCellNumber.setVisible()

		} else {

			logTimber().d("[populateCellNumber] hiding cell number input because user state is BR")

			// Clearing the model value keeps a number entered for a previous country from being
			// saved after the country changes.
			viewModel.user.phoneNumber = null
			inputCellNumber.inputText = null
			inputCellNumber.setGone()

		}

	}

	private fun populateAcceptReceiveNotification() {
		// The checkbox starts from the view model's stored consent and is read back in
		// onDataValid.
		checkboxReceiveNotificationAccepted.isChecked = viewModel.isReceiveNotificationAccepted()
	}

	private fun populatePoliciesAndGuidelines() {

		val clickablePart: String = getString(R.string.register_policies_and_guidelines_message_clickable)
		val fullText: String = getString(R.string.register_policies_and_guidelines_message)

		// Only the clickablePart substring of fullText becomes a link, which opens the terms page
		// in ViewPageWebActivity titled with the policies string.
		val spannable: SpannableStringBuilder = fullText.toClickableSpan(
			clickablePart
		) {
			activity?.let {
				ViewPageWebActivity.start(
					it,
					"https://www.clinicalapp.example/termos-de-uso/", getString(R.string.policies_and_guidelines)
				)
			}

		}

		textViewPoliciesAndGuidelines.text = spannable
		textViewPoliciesAndGuidelines.isClickable = true
		// LinkMovementMethod is what lets touches on a TextView reach its ClickableSpan; without
		// it the link text would not respond.
		textViewPoliciesAndGuidelines.movementMethod = LinkMovementMethod.getInstance()

	}
	//endregion

	//region Dropdowns
	private fun showNationalityDropdown() {

		// A null list shows a load error instead; an empty but non-null list still opens an empty
		// sheet.
		if (viewModel.countries != null) {

			logTimber().d("[showNationalityDropdown] show ${viewModel.countries?.size} countries")

			// indexOfFirst returns -1 when the stored id is not in the list, and that -1 is passed
			// on as selectedIndex.
			val currentCountry = viewModel.user.nationalityId?.let { nationalityId ->
				viewModel.countries?.indexOfFirst { country ->
					country.id_2 == nationalityId.toInt()
				}
			}

			// Item names keep the order of viewModel.countries, so the index picked in the sheet
			// refers to the same list that is passed to NationalitySelectedHandler.
			DropdownSelectorBottomSheet.build(
				title = getString(R.string.account_nationality),
				itemsList = ArrayList(viewModel.countries!!.map { it.name }),
				selectedIndex = currentCountry,
				enableFilter = true
			).setOnItemSelectedListener(NationalitySelectedHandler(viewModel.countries!!, this))
				.show(fragmentManager!!)
		} else {
			logTimber().e(Throwable("[showNationalityDropdown] Trying to show empty countries list"))
			activity?.let {
				it.showFlashbarError(getString(R.string.load_data_error))
			}
		}
	}

	private fun showCountryDropdown() {

		if (viewModel.countries != null) {

			logTimber().d("[showCountryDropdown] show ${viewModel.countries?.size} countries")

			// Same lookup as the nationality dropdown but keyed by the work countryId; an
			// unmatched id also becomes -1.
			val currentCountry = viewModel.user.countryId?.let { countryId ->
				viewModel.countries?.indexOfFirst { country ->
					country.id_2 == countryId.toInt()
				}
			}

			DropdownSelectorBottomSheet.build(
				title = getString(R.string.account_occupation_country),
				itemsList = ArrayList(viewModel.countries!!.map { it.name }),
				selectedIndex = currentCountry,
				enableFilter = true
			).setOnItemSelectedListener(CountrySelectedHandler(viewModel.countries!!, this))
				.show(fragmentManager!!)
		} else {
			logTimber().e(Throwable("[showCountryDropdown] Trying to show empty countries list"))
			activity?.let {
				it.showFlashbarError(getString(R.string.load_data_error))
			}
		}

	}

	private fun showStateDropdown() {

		if (viewModel.states != null) {

			logTimber().d("[showStateDropdown] show ${viewModel.states?.size} states")

			val currentState: Int? = viewModel.user.state?.let {
				// The stored state is matched by id, not by object identity, because it may come
				// from the loaded user rather than this list.
				viewModel.states?.indexOfFirst { state ->
					state.id == it.id
				}
			}

			// The names list and the list given to StateSelectedHandler are the same
			// viewModel.states, so their indexes line up.
			DropdownSelectorBottomSheet.build(
				title = getString(R.string.account_work_state),
				itemsList = ArrayList(viewModel.states!!.map { it.name }),
				selectedIndex = currentState,
				enableFilter = true
			).setOnItemSelectedListener(StateSelectedHandler(viewModel.states!!, this))
				.show(fragmentManager!!)

		} else {
			logTimber().e(Throwable("[showStateDropdown] Trying to show empty states list"))
			activity?.let {
				it.showFlashbarError(getString(R.string.load_data_error))
			}
		}

	}
	//endregion

	//region Validation
	/**
	 * Checks that a formation degree is selected and saves it on the user model,
	 * otherwise shows an error message
	 * @return true if a formation degree is selected
	 */
	private fun validateFormationDegree(): Boolean {

		// The radio buttons, not the model, are the source of truth here: the checked one is
		// written to viewModel.user. A missing choice is reported with a flashbar because radio
		// buttons have no inline error.
		return if (radioButtonStudent.isChecked) {

			logTimber().d("[validateFormationDegree] student radio button checked")
			viewModel.user.formationDegree = FormationDegree.STUDENT

			true

		} else if (radioButtonProfessional.isChecked) {

			logTimber().d("[validateFormationDegree] professional radio button checked")
			viewModel.user.formationDegree = FormationDegree.PROFESSIONAL

			true

		} else {

			val errorMessage = getString(R.string.account_medical_formation_required)

			logTimber().d("[validateFormationDegree] $errorMessage")
			activity?.let {
				it.showFlashbarError(errorMessage)
			}

			false

		}

	}

	/**
	 * Validate complete name from input field and update user model
	 * @param context
	 * @return true if complete name is valid
	 */
	private fun validateCompleteName(context: Context): Boolean {

		inputCompleteName.inputError = null

		logTimber().d("[validateCompleteName] validating complete name")

		// The validator returns either success, a pair that becomes the first and last name, or an
		// error string shown inline on the input.
		val wrapper = RegisterDataValidator.validateCompleteName(context, editTextCompleteNameValue)
		return if (wrapper.success != null) {

			val success = wrapper.success!!
			viewModel.user.firstName = success.first
			viewModel.user.lastName = success.second

			logTimber().d("[validateCompleteName] complete name valid")
			true
		} else {
			val error = wrapper.error
			logTimber().d("[validateCompleteName] complete name not valid: $error")
			inputCompleteName.inputError = error
			false
		}

	}

	/**
	 * Validate birthday from input field and update user model
	 * @param context
	 * @return true if birthday is valid
	 */
	private fun validateBirthday(context: Context): Boolean {

		inputBirthday.inputError = null

		logTimber().d("[validateBirthday] validating birthday")

		val wrapper = RegisterDataValidator.validateBirthday(context, editTextBirthdayValue)
		return if (wrapper.success != null) {

			// Stores the value returned as success, not the raw input text.
			viewModel.user.birthday = wrapper.success
			logTimber().d("[validateBirthday] birthday valid")
			true
		} else {
			val error = wrapper.error
			logTimber().d("[validateBirthday] birthday not valid: $error")
			inputBirthday.inputError = error
			false
		}

	}

	/**
	 * Validate that the nationality input is filled
	 * @return true if nationality is valid
	 */
	private fun validateNationality(): Boolean {

		// Only checks that the input shows text; nationalityId itself is set on the model by the
		// selection handler, not here.
		return if (editTextNationalityValue.isEmpty()) {

			val errorMessage = getString(R.string.account_nationality_required)
			logTimber().d("[validateNationality] nationality empty: $errorMessage")
			activity?.let {
				it.showFlashbarError(errorMessage)
			}
			false

		} else {

			logTimber().d("[validateNationality] nationality valid")
			true

		}

	}

	/**
	 * Validate CPF field only if it is visible
	 * @param context
	 * @return true if CPF is valid or not visible
	 */
	private fun validateCPF(context: Context): Boolean {

		inputCPF.inputError = null

		// Visibility is set by populateCPF from the nationality, so a hidden CPF input counts as
		// valid and leaves the model untouched.
		return if (inputCPF.visibility == View.VISIBLE) {

			val wrapper = RegisterDataValidator.validateCPF(context, editTextCPFValue)

			if (wrapper.success == null) {

				val errorMessage = wrapper.error
				inputCPF.inputError = errorMessage

				logTimber().d("[validateCPF] cpf not valid: $errorMessage")

				false

			} else {

				// The model receives the validator's success value rather than the raw input text.
				viewModel.user.cpf = wrapper.success
				logTimber().d("[validateCPF] cpf valid")

				true

			}

		} else {

			logTimber().d("[validateCPF] cpf not visible - valid")
			true
		}

	}

	private fun validateCountry(): Boolean {

		// Only checks that the input shows text; the countryId used by populateState and
		// populateCellNumber is set by the country selection handler.
		return if (editTextCountryValue.isEmpty()) {

			val errorMessage = getString(R.string.account_occupation_country_required)

			logTimber().d("[validateCountry] country empty: $errorMessage")
			activity?.let {
				it.showFlashbarError(errorMessage)
			}

			false
		} else {

			logTimber().d("[validateCountry] country valid")

			true
		}

	}

	/**
	 * Validate state field only if it is visible
	 * @return true if state field is valid or not visible
	 */
	private fun validateState(): Boolean {

		// Visibility comes from populateState, so a non-Brazilian work country skips this check
		// entirely.
		return if (inputState.visibility == View.VISIBLE) {

			if (editTextStateValue.isEmpty()) {

				val errorMessage = getString(R.string.account_work_state_required)

				logTimber().d("[validateState] state empty: $errorMessage")
				activity?.let {
					it.showFlashbarError(errorMessage)
				}

				false

			} else {

				logTimber().d("[validateState] state valid")
				true
			}
		} else {

			logTimber().d("[validateState] state invisible - valid")

			true
		}

	}

	/**
	 * Validate cell number from input field and update user model
	 * @param context
	 * @return true if cell number is valid
	 */
	private fun validateCellNumber(context: Context): Boolean {

		//Clean error label
		inputCellNumber.inputError = null

		// Unlike CPF and state, this check has no visibility guard and always runs on the unmasked
		// input value.
		val wrapper = RegisterDataValidator.validateCellNumber(context, editTextCellNumberValue)

		return if (wrapper.success != null) {
			viewModel.user.phoneNumber = wrapper.success
			logTimber().d("[validateState] cell number valid")
			true
		} else {
			val error = wrapper.error
			inputCellNumber.inputError = error
			logTimber().d("[validateState] cell number not valid: $error")
			false
		}

	}

	/**
	 * Clear all inputs erros from the form
	 */
	private fun clearAllInputErrors() {

		// The state input is not listed because its validation reports errors only through
		// flashbars, never inline.
		inputCompleteName.inputError = null
		inputCPF.inputError = null
		inputBirthday.inputError = null
		inputCountry.inputError = null
		inputNationality.inputError = null
		inputCellNumber.inputError = null

		logTimber().d("[clearAllInputErrors] all input errors cleared")
	}
	//endregion
}
