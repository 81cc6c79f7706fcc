/*
 * Drives the professional-data step of the registration flow, for example occupation area, council
 * number, formation year, medical formation, specialty and university. The activity-scoped
 * RegisterViewModel supplies the user, and a working copy is kept in this step's own view model.
 * Then loadAllData fetches the choice lists, and once they arrive populateView shows or hides each
 * input from the user's formation degree and occupation area. Dropdown picks write straight into
 * that working user and refresh the matching input. onNextStep validates only the visible inputs,
 * checks the CRM for medical professionals, then pushes the user back to the shared view model and
 * fires its next-step event.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.professional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.extensions.showFlashbarError
import br.com.telvidor.medprescricao.presentation.register.EditarCadastroActivity
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.entity.OccupationArea
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.extensions.capitalizeWords
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterDataValidator
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.BaseRegisterStepFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.RegisterCategoryType
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue

import kotlinx.android.synthetic.main.register_professional_data_fragment.view.*

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class RegisterProfessionalDataFragment : BaseRegisterStepFragment() {

    /**
     * Identifies this step to the base step fragment as the professional category.
     */
    override val category = RegisterCategoryType.PROFESSIONAL

    /**
     * Step-local view model resolved through Koin; it holds the working user and the loaded lists
     * (occupation areas, specialties, universities, medical formations, formation years).
     */
    private val viewModel: RegisterProfessionalDataViewModel by viewModel()
    /**
     * Resolved from the host activity's ViewModelStore, so every step hosted in that activity gets
     * the same instance. It is the channel for the incoming user, the outgoing updated user and
     * the next-step and network-error events.
     */
    private val sharedViewModel: RegisterViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })

    /**
     * Each of these getters re-reads the live input text on every access. They call requireView(),
     * so they are only usable while the fragment's view exists.
     */
    private val editTextOccupationArea: String
        get() = requireView().wbFormInput_register_occupation_area.inputText.toString()

    private val editTextCounsel: String
        get() = requireView().wbFormInput_register_counsel.inputText.toString()

    private val editTextFormationYear: String
        get() = requireView().wbFormInput_register_formation_year.inputText.toString()

    private val editTextMedicalFormation: String
        get() = requireView().wbFormInput_register_medical_formation.inputText.toString()

    private val editTextSpecialty: String
        get() = requireView().wbFormInput_register_specialty.inputText.toString()

    private val editTextUniversity: String
        get() = requireView().wbFormInput_register_university.inputText.toString()

    companion object {
        // The dialog passed here may be null; it is replaced whenever a CRM validation enters the
        // Loading state.
        fun newInstance(indeterminateProgressDialogFragment: IndeterminateProgressDialogFragment?): RegisterProfessionalDataFragment {
            return RegisterProfessionalDataFragment().apply {
                this.indeterminateLoadingDialog = indeterminateProgressDialogFragment
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.register_professional_data_fragment, container, false)

    /**
     * Observers are attached with viewLifecycleOwner inside observeStates, so they are dropped
     * when the view is destroyed and re-attached on the next view creation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeStates()
    }

    /**
     * The submit event is sent before any validation, so every tap is tracked even when the form
     * is rejected.
     */
    override fun onNextStep() {
        // Send Event
        sendEventSubmit()

        // Only a professional in medicine goes through the remote CRM check; every other
        // combination advances right after local validation.
        if (isValidForm()) {
            if (viewModel.user.formationDegree == FormationDegree.PROFESSIONAL
                    && viewModel.user.occupationArea?.id == OccupationArea.MEDICINE.id
            ) {
                // Without a connection the shared view model emits its network-error event and the
                // user stays on this step; nothing is saved.
                if (sharedViewModel.hasConnection()) {
                    // The boolean is true only when this fragment is hosted by
                    // EditarCadastroActivity; the result comes back through
                    // crmValidationViewState.
                    viewModel.validateCRM(activity is EditarCadastroActivity)
                } else {
                    sharedViewModel.networkConnectionErrorEvent.call()
                }
            } else {
                onDataValid()
            }
        }
    }

    /**
     * Three streams drive the screen in order: the user arrives, then the choice lists load, then
     * CRM results arrive after a submit.
     */
    private fun observeStates() {
        sharedViewModel.userViewState.observe(viewLifecycleOwner) { handleUserViewState(it) }
        viewModel.loadDataViewState.observe(viewLifecycleOwner) { handleLoadOccupationAreasViewState(it) }
        viewModel.crmValidationViewState.observe(viewLifecycleOwner) { handleCRMValidationViewState(it) }
    }

    override fun previousStep() {
        // Send Event
        sendEventPreviousStep()
    }

    /**
     * The && chain short-circuits, so only the first failing check shows its error. For example,
     * an empty occupation area shows a flashbar and validateCounsel never runs, so the counsel
     * number is not copied into the user on that attempt.
     */
    private fun isValidForm() = activity != null &&
            validateOccupationArea() &&
            validateCounsel() &&
            validateFormationYear() &&
            validateMedicalFormation() &&
            validateSpecialty() &&
            validateUniversity()

    /**
     * The user is pushed to the shared view model before nextStepEvent fires, so the next step
     * observes the updated data.
     */
    private fun onDataValid() {
        logTimber().d("[onDataValid] update user data")
        sharedViewModel.updateUserData(viewModel.user)

        logTimber().d("[onDataValid] call next category")
        sharedViewModel.nextStepEvent.call()
    }

    /**
     * Edits made by the dropdowns and validators go to this working user and only reach the shared
     * view model through onDataValid. A null payload yields a fresh UserModel.
     */
    private fun handleUserViewState(viewState: ViewState<UserModel, Unit>) {
        if (viewState is ViewState.Success) {
            viewModel.user = viewState.data?.copy() ?: UserModel()

            // Birthday and formation degree must have been set before this step. If either is
            // missing, an unchecked RuntimeException is thrown from the observer instead of
            // loading data.
            if (viewModel.user.birthday.isNullOrEmpty() || viewModel.user.formationDegree == null) {
                throw RuntimeException("Invalid user data! birthday: ${viewModel.user.birthday} ; formationDegree: ${viewModel.user.formationDegree}")
            } else {
                // loadAllData needs both values; the non-null assertions hold because the branch
                // above has ruled out null.
                viewModel.loadAllData(viewModel.user.birthday!!, viewModel.user.formationDegree!!)
            }
        }
    }

    /**
     * Only Success rebuilds the screen. Other states leave the inputs as they are, so the
     * dropdowns may still find their lists null and show the load-error flashbar.
     */
    private fun handleLoadOccupationAreasViewState(viewState: ViewState<Unit, Unit>) {
        if (viewState is ViewState.Success) {
            populateView()
        }
    }

    private fun handleCRMValidationViewState(viewState: ViewState<CRMValidationStatus, Unit>) {

        logTimber().d("[handleCRMValidationViewState] viewState: $viewState")

        when (viewState) {
            is ViewState.Loading -> {
                logTimber().d("[handleCRMValidationViewState] show loading")

                // The new dialog replaces whatever was passed to newInstance, so the Success
                // branches below dismiss the one shown for this request.
                indeterminateLoadingDialog = IndeterminateProgressDialogFragment.show(fragmentManager)
            }

            is ViewState.Success -> {
                logTimber().d("[handleCRMValidationViewState] success result: ${viewState.data}")

                when (viewState.data) {
                    // ERROR advances exactly like VALID, so a failed check does not block the
                    // step.
                    CRMValidationStatus.VALID,
                    CRMValidationStatus.ERROR -> {
                        indeterminateLoadingDialog?.dismiss()
                        onDataValid()
                    }

                    // INVALID and ALREADY_IN_USE both keep the user on this step with a flashbar
                    // naming the problem, and the user data is not pushed.
                    CRMValidationStatus.INVALID -> {
                        indeterminateLoadingDialog?.dismiss()

                        val invalidCRM = getString(R.string.account_crm_invalid)

                        logTimber().d("[handleCRMValidationViewState] invalid: $invalidCRM")

                        activity?.showFlashbarError(invalidCRM)
                    }

                    CRMValidationStatus.ALREADY_IN_USE -> {
                        indeterminateLoadingDialog?.dismiss()

                        val inUseCRM = getString(R.string.account_crm_already_in_use)

                        logTimber().d("[handleCRMValidationViewState] already in use: $inUseCRM")

                        activity?.showFlashbarError(inUseCRM)
                    }
                }
            }

            is ViewState.Error, is ViewState.Empty -> Unit
        }
    }

    /**
     * Runs on every successful data load, which re-registers the listeners each time.
     */
    private fun populateView() {
        requireView().textview_register_title.text = getString(R.string.register_step_three_title)
        requireView().textview_register_subtitle.text = getString(R.string.register_step_three_subtitle)

        registerClickListeners()
        // Display text is wiped first, then populateViewByOccupationArea refills every visible
        // input from the working user. Inputs the user has no value for end up empty rather than
        // showing stale text.
        clearAllInputsText()
        populateViewByOccupationArea()

        // Counsel tracking fires on focus loss rather than on each keystroke, so one event goes
        // out per edit session.
        registerFocusOutListener()
    }

    private fun registerClickListeners() {
        // Each picker opens a bottom sheet over a list held by the view model. The chosen position
        // indexes that same list, so display order and data order must stay in step.
        requireView().wbFormInput_register_occupation_area.setOnListPickerClickListener {
            showOccupationAreaSelectList()
        }

        requireView().wbFormInput_register_specialty.setOnListPickerClickListener {
            showSpecialtiesDropdown()
        }

        requireView().wbFormInput_register_university.setOnListPickerClickListener {
            showUniversitiesDropdown()
        }

        requireView().wbFormInput_register_medical_formation.setOnListPickerClickListener {
            showMedicalFormationsDropdown()
        }

        requireView().wbFormInput_register_formation_year.setOnListPickerClickListener {
            showFormationYearsDropdown()
        }
    }

    private fun registerFocusOutListener() {
        requireView().wbFormInput_register_counsel.setOnFocusOutListener {
            // Send Event
            sendEventUserCouncilNumber(editTextCounsel)
        }
    }

    /**
     * A null list means the data has not loaded. Then an error is logged and a generic load-error
     * flashbar is shown instead of the sheet.
     */
    private fun showOccupationAreaSelectList() {
        val occupationAreas = viewModel.occupationAreas
        if (occupationAreas != null) {
            logTimber().d("[showOccupationAreaSelectList] show ${occupationAreas.size} occupations")

            // The preselected index is null when the user has no area id, and -1 from indexOfFirst
            // when the id is not in the loaded list.
            val selectedOccupationIdx = viewModel.user.occupationAreaId?.let { occupationId ->
                occupationAreas.indexOfFirst { it.id == occupationId }
            }

            // The labels are built in the same order as occupationAreas, so the position reported
            // by the sheet maps straight back to an entry.
            val occupationAreaItems = arrayListOf<String>()
            occupationAreaItems.addAll(occupationAreas.map { it.nome }.toTypedArray())

            // Create Bottom Sheet Dropdown
            DropdownSelectorBottomSheet.build(
                getString(R.string.account_occupation_area),
                occupationAreaItems,
                selectedOccupationIdx,
                true
            ).setOnItemSelectedListener { position ->
                val occupation = occupationAreas[position]
                // Both fields are set because the preselection lookup above reads occupationAreaId
                // while populateViewByOccupationArea reads occupationArea.
                viewModel.user.occupationArea = occupation
                viewModel.user.occupationAreaId = occupation.id

                logTimber().d("[showOccupationAreaSelectList] selected ${occupation.nome}")

                // Send Event
                sendEventUserOccupationArea(occupation.nome)

                // Re-evaluates which inputs are visible for the new area. Inputs that become
                // hidden have their values in the working user cleared, so switching away from
                // medicine drops the medical formation and specialty, for example.
                populateViewByOccupationArea()
            }.show(fragmentManager!!)
        } else {
            logTimber().e(Throwable("[showOccupationAreaSelectList] Trying to show empty occupationAreas list"))
            activity?.showFlashbarError(getString(R.string.load_data_error))
        }
    }

    private fun showSpecialtiesDropdown() {
        val specialties = viewModel.specialties
        if (specialties != null) {
            logTimber().d("[showSpecialtiesDropdown] show ${specialties.size} specialties")

            // Specialties are matched by id, so a specialty object loaded from elsewhere still
            // preselects the right row.
            val selectedSpecialtyIdx = viewModel.user.specialty?.let { specialty ->
                specialties.indexOfFirst { it.id == specialty.id }
            }

            val specialtyItems = arrayListOf<String>()
            specialtyItems.addAll(specialties.map { it.descricao }.toTypedArray())

            // Create Bottom Sheet Dropdown
            DropdownSelectorBottomSheet.build(
                getString(R.string.account_speciality),
                specialtyItems,
                selectedSpecialtyIdx,
                true
            ).setOnItemSelectedListener { position ->
                val selectedSpecialty = specialties[position]
                viewModel.user.specialty = selectedSpecialty

                logTimber().d("[showSpecialtiesDropdown] selected ${selectedSpecialty.descricao}")

                // Send Event
                sendEventUserSpecialtyOrInterest(selectedSpecialty.descricao)

                // Refreshes only the specialty input's text; visibility of the other inputs is
                // unchanged.
                populateSpecialty(true)
            }.show(fragmentManager!!)
        } else {
            logTimber().e(Throwable("[showSpecialtiesDropdown] Trying to show empty specialties list"))
            activity?.showFlashbarError(getString(R.string.load_data_error))
        }
    }

    private fun showUniversitiesDropdown() {
        val universities = viewModel.universities
        if (universities != null) {
            logTimber().d("[showUniversitiesDropdown] show ${universities.size} universities")

            // Universities are matched on universityId rather than on display name.
            val selectedUniversityIdx = viewModel.user.university?.let { university ->
                universities.indexOfFirst { it.universityId == university.universityId }
            }

            val universityItems = arrayListOf<String>()
            universityItems.addAll(universities.map { it.name }.toTypedArray())

            // Create Bottom Sheet Dropdown
            DropdownSelectorBottomSheet.build(
                getString(R.string.account_university),
                universityItems,
                selectedUniversityIdx,
                true
            ).setOnItemSelectedListener { position ->
                val selectedUniversity = universities[position]
                viewModel.user.university = selectedUniversity

                logTimber().d("[showUniversitiesDropdown] selected ${selectedUniversity.name}")

                // Send Event
                sendEventUserUniversity(selectedUniversity.name)

                // Shows the chosen name through populateUniversity, which capitalizes words for
                // display only.
                populateUniversity(true)
            }.show(fragmentManager!!)
        } else {
            logTimber().e(Throwable("[showSpecialtiesUniversity] Trying to show empty universities list"))
            activity?.showFlashbarError(getString(R.string.load_data_error))
        }
    }

    /**
     * Unlike the other pickers, this list is read directly with no null check and no load-error
     * fallback.
     */
    private fun showMedicalFormationsDropdown() {
        val medicalFormationsItems: ArrayList<String> = arrayListOf()

        // Medical formations are matched by their value string, the same text shown as the label.
        val selectedMedicalIdx = viewModel.user.medicalFormation?.let { medicalFormation ->
            viewModel.medicalFormations.indexOfFirst { it.value == medicalFormation.value }
        }

        medicalFormationsItems.addAll(viewModel.medicalFormations.map { it.value }.toTypedArray())

        logTimber().d("[showMedicalFormationsDropdown] show ${medicalFormationsItems.size} medicalFormations")

        // Create Bottom Sheet Dropdown
        DropdownSelectorBottomSheet.build(
            getString(R.string.account_formacaoMedica),
            medicalFormationsItems,
            selectedMedicalIdx
        ).setOnItemSelectedListener { position ->
            val selectedMedicalFormation = viewModel.medicalFormations[position]
            viewModel.user.medicalFormation = selectedMedicalFormation

            logTimber().d("[showMedicalFormationsDropdown] selected ${selectedMedicalFormation.value}")

            // Send Event
            sendEventUserMedicalFormation(selectedMedicalFormation.value)

            populateMedicalFormation(true)
        }.show(fragmentManager!!)
    }

    /**
     * Formation years are plain strings, so selection and preselection compare the strings
     * themselves.
     */
    private fun showFormationYearsDropdown() {
        val formationYears = viewModel.formationYears
        if (formationYears != null) {
            logTimber().d("[showFormationYearsDropdown] show ${formationYears.size} formation years")

            val selectedFormationYearIdx = viewModel.user.formationYear?.let { formationYear ->
                formationYears.indexOfFirst { it == formationYear }
            }

            val formationYearItems = arrayListOf<String>()
            formationYearItems.addAll(formationYears.toTypedArray())

            // Create Bottom Sheet Dropdown
            DropdownSelectorBottomSheet.build(
                getString(R.string.account_formation_year),
                formationYearItems,
                selectedFormationYearIdx
            ).setOnItemSelectedListener { position ->
                val selectedFormationYear = formationYears[position]
                viewModel.user.formationYear = selectedFormationYear

                logTimber().d("[showStateDropdown] selected $selectedFormationYear")

                // Send Event
                sendEventUserFormationYear(selectedFormationYear)

                // Writes the chosen year back into the input; the working user already holds it
                // from the line above.
                populateFormationYear(true)
            }.show(fragmentManager!!)
        } else {
            logTimber().e(Throwable("[showFormationYearsDropdown] Trying to show empty formationYears list"))
            activity?.showFlashbarError(getString(R.string.load_data_error))
        }
    }

    /**
     * Picks the input layout from formation degree and occupation area. PROFESSIONAL with MEDICINE
     * shows counsel, year, medical formation and specialty. PROFESSIONAL with any other area
     * except OTHER_PROFESSIONALS shows counsel and year. PROFESSIONAL with OTHER_PROFESSIONALS
     * shows only the year. STUDENT with MEDICINE shows the year, plus the university when the
     * country is Brazil. Everything else shows only the year.
     */
    fun populateViewByOccupationArea() {
        if (viewModel.user.occupationArea != null) {
            // The occupation area input itself is always refilled here, since populateView cleared
            // it just before.
            requireView().wbFormInput_register_occupation_area.setInputText(viewModel.user.occupationArea!!.nome)
            logTimber().d("[populateViewByOccupationArea]: occupation area: ${viewModel.user.occupationArea?.nome}")

            if (viewModel.user.formationDegree == FormationDegree.PROFESSIONAL
                && viewModel.user.occupationArea?.id == OccupationArea.MEDICINE.id
            ) {
                showMedicalProfessionalView()
            } else if (viewModel.user.formationDegree == FormationDegree.PROFESSIONAL
                && viewModel.user.occupationArea?.id != OccupationArea.OTHER_PROFESSIONALS.id
            ) {
                showOtherProfessionalsView()
            } else if (viewModel.user.formationDegree == FormationDegree.PROFESSIONAL
                && viewModel.user.occupationArea?.id == OccupationArea.OTHER_PROFESSIONALS.id
            ) {
                hideAllInputsExceptOccupationAreaAndFormationYear()
            } else if (viewModel.user.formationDegree == FormationDegree.STUDENT
                && viewModel.user.occupationArea?.id == OccupationArea.MEDICINE.id
            ) {
                // The country check decides whether a medical student is asked for a university;
                // non-Brazilian students get only the formation year.
                showMedicalStudentView(RegisterDataValidator.isBRCountry(viewModel.user.countryId))
            } else {
                hideAllInputsExceptOccupationAreaAndFormationYear()
            }
        } else {
            logTimber().d("[populateViewByOccupationArea] user without occupation area")
            hideAllInputsExceptOccupationAreaAndFormationYear()
        }
    }

    /**
     * Each populate call with false also nulls the matching field in the working user, so these
     * layouts erase data as well as hide inputs. Here the university is cleared even for medical
     * professionals.
     */
    private fun showMedicalProfessionalView() {
        populateCounsel(true)
        populateFormationYear(true)
        populateMedicalFormation(true)
        populateUniversity(false)
        populateSpecialty(true)
    }

    private fun showOtherProfessionalsView() {
        populateCounsel(true)
        populateFormationYear(true)
        populateMedicalFormation(false)
        populateUniversity(false)
        populateSpecialty(false)
    }

    private fun showMedicalStudentView(isBrazilianStudent: Boolean) {
        populateCounsel(false)
        populateFormationYear(true)
        populateMedicalFormation(false)
        populateUniversity(isBrazilianStudent)
        populateSpecialty(false)
    }

    private fun hideAllInputsExceptOccupationAreaAndFormationYear() {
        populateCounsel(false)
        populateFormationYear(true)
        populateMedicalFormation(false)
        populateUniversity(false)
        populateSpecialty(false)
    }

    /**
     * Counsel is shown only when requested and the user's country is Brazil. In any other case the
     * stored counsel number is set to null, so a non-Brazilian medical professional never keeps
     * one from this method.
     */
    private fun populateCounsel(isVisible: Boolean) {
        val brCountry = RegisterDataValidator.isBRCountry(viewModel.user.countryId)

        if (isVisible && brCountry) {
            // The hint comes from the selected occupation area's conselhoRegional, so it changes
            // with the area.
            requireView().wbFormInput_register_counsel.setInputHint(viewModel.user.occupationArea?.conselhoRegional)

            // An existing number is restored only when present; otherwise the input keeps the text
            // that populateView already cleared.
            if (viewModel.user.professionalCounselNumber != null) {
                requireView().wbFormInput_register_counsel.setInputText(viewModel.user.professionalCounselNumber)
            }

            logTimber().d("[populateCounsel] counsel visible")
            requireView().wbFormInput_register_counsel.setVisible()
        } else {
            logTimber().d("[populateCounsel] counsel not visible: $isVisible / BR: $brCountry")
            viewModel.user.professionalCounselNumber = null
            requireView().wbFormInput_register_counsel.setInputText(null)
            requireView().wbFormInput_register_counsel.setGone()
        }
    }

    /**
     * All calls in this class pass true, so within this class the year input is always shown.
     */
    fun populateFormationYear(isVisible: Boolean) {
        if (isVisible) {
            if (viewModel.user.formationYear != null) {
                requireView().wbFormInput_register_formation_year.setInputText(viewModel.user.formationYear!!)
            }

            logTimber().d("[populateFormationYear] formation year visible")
            requireView().wbFormInput_register_formation_year.setVisible()
        } else {
            logTimber().d("[populateFormationYear] formation year not visible")
            viewModel.user.formationYear = null
            requireView().wbFormInput_register_formation_year.setInputText(null)
            requireView().wbFormInput_register_formation_year.setGone()
        }
    }

    private fun populateMedicalFormation(isVisible: Boolean) {
        if (isVisible) {
            if (viewModel.user.medicalFormation != null) {
                requireView().wbFormInput_register_medical_formation.setInputText(viewModel.user.medicalFormation!!.value)
            }

            logTimber().d("[populateMedicalFormation] medical formation visible")
            requireView().wbFormInput_register_medical_formation.setVisible()
        } else {
            logTimber().d("[populateMedicalFormation] medical formation not visible")
            viewModel.user.medicalFormation = null
            requireView().wbFormInput_register_medical_formation.setInputText(null)
            requireView().wbFormInput_register_medical_formation.setGone()
        }
    }

    fun populateUniversity(isVisible: Boolean) {
        if (isVisible) {
            if (viewModel.user.university != null) {
                // Capitalization applies only to the displayed text; the university object in the
                // working user keeps its name unchanged.
                requireView().wbFormInput_register_university.setInputText(viewModel.user.university?.name?.capitalizeWords())
            }

            logTimber().d("[populateUniversity] university visible")
            requireView().wbFormInput_register_university.setVisible()
        } else {
            logTimber().d("[populateUniversity] university not visible")
            viewModel.user.university = null
            requireView().wbFormInput_register_university.setInputText(null)
            requireView().wbFormInput_register_university.setGone()
        }
    }

    fun populateSpecialty(isVisible: Boolean) {
        if (isVisible) {
            if (viewModel.user.specialty != null) {
                // As with university, the specialty description is capitalized for display and
                // left unchanged in the user.
                requireView().wbFormInput_register_specialty.setInputText(viewModel.user.specialty?.descricao?.capitalizeWords())
            }

            logTimber().d("[populateSpecialty] specialty visible")
            requireView().wbFormInput_register_specialty.setVisible()
        } else {
            logTimber().d("[populateSpecialty] specialty not visible")
            viewModel.user.specialty = null
            requireView().wbFormInput_register_specialty.setInputText(null)
            requireView().wbFormInput_register_specialty.setGone()
        }
    }

    /**
     * Clears only the displayed text; values in the working user stay, so the populate methods can
     * restore them.
     */
    private fun clearAllInputsText() {
        requireView().wbFormInput_register_occupation_area.setInputText(null)
        requireView().wbFormInput_register_counsel.setInputText(null)
        requireView().wbFormInput_register_formation_year.setInputText(null)
        requireView().wbFormInput_register_medical_formation.setInputText(null)
        requireView().wbFormInput_register_specialty.setInputText(null)
        requireView().wbFormInput_register_university.setInputText(null)
    }

    /**
     * The occupation area is required whatever the layout, since every other input's visibility
     * depends on it.
     */
    private fun validateOccupationArea(): Boolean = if (editTextOccupationArea.isEmpty()) {
        val errorMessage = getString(R.string.account_occupation_area_required)

        logTimber().d("[validateOccupationArea] occupation area empty: $errorMessage")
        activity?.showFlashbarError(errorMessage)

        false
    } else {
        logTimber().d("[validateOccupationArea] occupation area valid")
        true
    }

    private fun validateCounsel(): Boolean {
        // The previous error is cleared first so a corrected entry does not keep showing the old
        // message. Counsel is the only input here whose error is shown inline rather than as a
        // flashbar.
        requireView().wbFormInput_register_counsel.setInputError(null)

        // Empty counsel text fails only while the input is visible; a hidden counsel never blocks
        // the step.
        return if (requireView().wbFormInput_register_counsel.visibility == View.VISIBLE && editTextCounsel.isEmpty()) {
            val errorMessage = getString(R.string.required_field)
            requireView().wbFormInput_register_counsel.setInputError(errorMessage)

            logTimber().d("[validateCounsel] counsel not valid: $errorMessage")
            false
        } else {
            // Counsel is the only typed input, so its text is copied into the working user here.
            // This also runs when the input is hidden.
            viewModel.user.professionalCounselNumber = editTextCounsel
            logTimber().d("[validateCounsel] cpf valid")
            true
        }
    }

    /**
     * The remaining validators require a value only when their input is VISIBLE. Inputs set to
     * gone by the layout methods always pass, and their values have already been cleared.
     */
    private fun validateFormationYear(): Boolean =
        if (requireView().wbFormInput_register_formation_year.visibility == View.VISIBLE && editTextFormationYear.isEmpty()) {
            val errorMessage = getString(R.string.account_formation_year_required)

            logTimber().d("[validateFormationYear] formation year empty: $errorMessage")
            activity?.showFlashbarError(errorMessage)

            false
        } else {
            logTimber().d("[validateFormationYear] formation year valid")
            true
        }

    private fun validateMedicalFormation(): Boolean =
        if (requireView().wbFormInput_register_medical_formation.visibility == View.VISIBLE && editTextMedicalFormation.isEmpty()) {
            val errorMessage = getString(R.string.account_formacaoMedica_required)

            logTimber().d("[validateMedicalFormation] medical formation empty: $errorMessage")
            activity?.showFlashbarError(errorMessage)

            false
        } else {
            logTimber().d("[validateMedicalFormation] medical formation valid")
            true
        }

    private fun validateSpecialty(): Boolean = if (requireView().wbFormInput_register_specialty.visibility == View.VISIBLE && editTextSpecialty.isEmpty()) {
        val errorMessage = getString(R.string.account_speciality_required)

        logTimber().d("[validateSpecialty] specialty empty: $errorMessage")
        activity?.showFlashbarError(errorMessage)

        false
    } else {
        logTimber().d("[validateSpecialty] specialty valid")
        true
    }

    private fun validateUniversity(): Boolean = if (requireView().wbFormInput_register_university.visibility == View.VISIBLE && editTextUniversity.isEmpty()) {
        val errorMessage = getString(R.string.account_university_required)

        logTimber().d("[validateUniversity] university empty: $errorMessage")
        activity?.showFlashbarError(errorMessage)

        false
    } else {
        logTimber().d("[validateUniversity] university valid")
        true
    }

    /**
     * The tracking helpers skip empty values and lowercase the value sent, so "Cardiologia" is
     * sent as "cardiologia".
     */
    fun sendEventUserSpecialtyOrInterest(specialtyName: String) {
        if (specialtyName.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_SPECIALTY_OR_INTEREST,
                    SignupStepNumPropValue.USER_SPECIALTY_OR_INTEREST,
                    specialtyName.toLowerCase()
            )
        }
    }

    fun sendEventUserUniversity(universityName: String) {
        if (universityName.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_UNIVERSITY,
                    SignupStepNumPropValue.USER_UNIVERSITY,
                    universityName.toLowerCase()
            )
        }
    }

    private fun sendEventUserMedicalFormation(medicalFormation: String) {
        if (medicalFormation.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_MEDICAL_FORMATION,
                    SignupStepNumPropValue.USER_MEDICAL_FORMATION,
                    medicalFormation.toLowerCase()
            )
        }
    }

    /**
     * The formation year is sent as-is, without lowercasing.
     */
    fun sendEventUserFormationYear(formationYear: String) {
        if (formationYear.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_FORMATION_YEAR,
                    SignupStepNumPropValue.USER_FORMATION_YEAR,
                    formationYear
            )
        }
    }

    /**
     * Only the event is recorded when the council number is non-empty; the number itself is not
     * passed to the tracker.
     */
    private fun sendEventUserCouncilNumber(councilNumber: String) {
        if (councilNumber.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_COUNCIL_NUMBER,
                    SignupStepNumPropValue.USER_COUNCIL_NUMBER
            )
        }
    }

    fun sendEventUserOccupationArea(occupationArea: String) {
        if (occupationArea.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    SignupTypePropValue.CREATION,
                    SignupStepNamePropValue.USER_OCCUPATION_AREA,
                    SignupStepNumPropValue.USER_OCCUPATION_AREA,
                    occupationArea.toLowerCase()
            )
        }
    }

    /**
     * The back-navigation event carries a fixed step label and no field value.
     */
    private fun sendEventPreviousStep() {
        WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                SignupTypePropValue.CREATION,
                SignupStepNamePropValue.BACK_SCREEN,
                SignupStepNumPropValue.STEP_3_OF_2,
                "3 of 2"
        )
    }

    /**
     * Carries no value; it marks each submit tap before onNextStep validates.
     */
    private fun sendEventSubmit() {
        WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                SignupTypePropValue.CREATION,
                SignupStepNamePropValue.SUBMIT,
                SignupStepNumPropValue.SUBMIT
        )
    }

}
