/*
 * Shows and collects a medical professional's registration data (CRM number, graduation year,
 * medical formation and specialty) and passes clicks and radio changes to an injected presenter,
 * which answers through the View contract methods with hints, field errors, progress and
 * navigation. Views are bound in onCreateView and listeners set in onViewCreated. The presenter is
 * attached in onActivityCreated and detached in onDestroyView, so its callbacks run only while
 * this view exists. Sign-up tracking events go out when the formation choice changes and when the
 * CRM field loses focus with text in it.
 */
package br.com.telvidor.medprescricao.presentation.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue

import com.activeandroid.query.Select

import org.joda.time.LocalDate
import org.koin.android.ext.android.inject

class DadosProfissionaisMedicinaFragment : Fragment(), DadosProfissionaisMedicinaContract.View {
    /**
     * Supplied by Koin. It holds this fragment as its view only between attachView in
     * onActivityCreated and detachView in onDestroyView.
     */
    private val profissionalMedicinaPresenter: DadosProfissionaisMedicinaPresenter by inject()
    private lateinit var mCrmEditText: EditText
    private lateinit var mCrmStateTextView: TextView
    private lateinit var mCrmHintTextView: TextView
    private lateinit var anoFormaturaField: TextView
    private lateinit var formacaoMedica: RadioGroup
    private lateinit var especialidadeMedicaField: TextView
    /**
     * This bar belongs to the host activity's layout, not this fragment's, so it is looked up in
     * onActivityCreated. showVerifyingCrmProgress depends on that lookup having run.
     */
    private lateinit var mProcessingProgressBar: ProgressBar
    private lateinit var mToolbarDivider: View
    /**
     * Set to true only when the host is EditarCadastroActivity, and passed to the presenter once
     * after attaching.
     */
    private var editingAccount = false
    private lateinit var nextStep: Button

    /**
     * Reads the field's current text on every access rather than caching it. It fails if read
     * before onCreateView has bound mCrmEditText.
     */
    override val crm get() = this.mCrmEditText.text.toString()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.cadastro_dados_profissional_medicina, container, false)

        mCrmEditText = v.findViewById(R.id.et_crm)
        mCrmStateTextView = v.findViewById(R.id.tv_crm_state)
        mCrmHintTextView = v.findViewById(R.id.tv_crm_hint)
        anoFormaturaField = v.findViewById(R.id.textView_register_anoFormatura)
        formacaoMedica = v.findViewById(R.id.radioGroup_account_formacaoMedica)
        especialidadeMedicaField = v.findViewById(R.id.textView_register_especialidade)
        nextStep = v.findViewById(R.id.button_cadastro_proximo)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        anoFormaturaField.setOnClickListener {
            profissionalMedicinaPresenter.onAnoFormaturaClicked()
        }
        especialidadeMedicaField.setOnClickListener {
            profissionalMedicinaPresenter.onSelectEspecialidadeClicked()
        }
        formacaoMedica.setOnCheckedChangeListener { _, checkedId ->
            profissionalMedicinaPresenter.onFormacaoMedicaClicked(checkedId)

            // The checked button's visible label, not its id, is what gets sent as the tracking
            // value for the chosen formation.
            val labelRadioGroup = view.findViewById<RadioButton>(checkedId).text
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    getCadastroActivity().getSignUpEventType(),
                    SignupStepNamePropValue.USER_MEDICAL_FORMATION,
                    SignupStepNumPropValue.OLD_POSITION_USER_MEDICAL_FORMATION,
                    labelRadioGroup?.toString()
            )
        }
        // The event fires only when focus leaves a non-empty field, so moving through an empty CRM
        // field sends nothing.
        mCrmEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && this.crm.isNotEmpty()) {
                WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                        getCadastroActivity().getSignUpEventType(),
                        SignupStepNamePropValue.USER_PROFESSIONAL_ID,
                        SignupStepNumPropValue.OLD_POSITION_USER_PROFESSIONAL_ID
                )
            }
        }
        nextStep.setOnClickListener {
            profissionalMedicinaPresenter.onNextStepClicked()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every cast here throws ClassCastException if the fragment is hosted by an activity that
        // is not a CadastroActivity.
        val actionBar = (activity as CadastroActivity).supportActionBar
        actionBar?.title = getString(R.string.register_dadosProfissionais_title)
        mProcessingProgressBar = (activity as CadastroActivity).findViewById(R.id.pb_processing)
        mToolbarDivider = (activity as CadastroActivity).findViewById(R.id.toolbar_divider)
        // The view is attached before isEditingAccount so that the presenter already has a view to
        // update when it learns the mode.
        profissionalMedicinaPresenter.attachView(this)

        if (activity is EditarCadastroActivity) editingAccount = true

        profissionalMedicinaPresenter.isEditingAccount(editingAccount)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from the specialty or year
        // list, so the presenter can refresh the shown data.
        profissionalMedicinaPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        profissionalMedicinaPresenter.detachView()
    }

    override fun showCrmHint(stateCode: String?) {
        // The same stateCode fills both the hint text and the state placeholder beside the CRM
        // field.
        val crmHint = String.format(getString(R.string.account_crm_hint), stateCode)
        mCrmHintTextView.text = crmHint
        val crmPlaceholder = String.format(getString(R.string.account_crm_state_placeholder), stateCode)
        mCrmStateTextView.text = crmPlaceholder
    }

    override fun showConcluirEdicao(show: Boolean) {
        if (show) {
            this.nextStep.text = getString(R.string.usuario_cadastro_edicao_concluir)
        } else {
            this.nextStep.text = getString(R.string.actions_next)
        }
    }

    override fun showUserData(user: User) {
        if (user.professionalCounselNumber != null)
            mCrmEditText.setText(user.professionalCounselNumber)

        if (user.specialtyId != null) {
            // Looks up the stored specialty id in the local ActiveAndroid Especialidade table. The
            // result is used without a null check before reading descricao.
            val especialidade: Especialidade = Select()
                    .from(Especialidade::class.java)
                    .where("especialidadeId = ?", user.specialtyId)
                    .executeSingle()
            especialidadeMedicaField.text = especialidade.descricao
        } else {
            // With no specialty id, the field shows the hint text instead of a value.
            especialidadeMedicaField.text = getString(R.string.account_especialidadeMedica_hint)
        }

        // Falls back to the current year when no formation year is set
        var formationYear = user.formationYear
        if (formationYear == null) {
            val date = LocalDate.now()
            formationYear = date.year.toString()
        }
        anoFormaturaField.text = formationYear
    }

    override fun showEmptyEspecialidadeFieldMessage() {
        this.especialidadeMedicaField.error = getString(R.string.empty_fields_error)
    }

    override fun showCrmAlreadyInUseMessage() {
        mCrmEditText.error = getString(R.string.account_crm_already_in_use)
    }

    override fun showVerifyingCrmProgress(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the activity layout.
        if (show) mProcessingProgressBar.visibility = View.VISIBLE
        else mProcessingProgressBar.visibility = View.GONE
    }

    override fun showEmptyCrmFieldMessage() {
        mCrmEditText.error = getString(R.string.account_crm_empty)
    }

    override fun showInvalidCrmMessage() {
        mCrmEditText.error = getString(R.string.account_crm_invalid)
    }

    override fun navigateToEspecialidadeListView() {
        (activity as CadastroActivity).navigateToEspecialidadeListFragment()
    }

    override fun navigateToAnoFormaturaListView() {
        (activity as CadastroActivity).navigateToAnoFormaturaListView()
    }

    override fun navigateToTermosView() {
        (activity as CadastroActivity).navigateToTermosView()
    }

    /**
     * Used by the tracking listeners to get the sign-up event type. It makes the same unchecked
     * cast as onActivityCreated.
     */
    private fun getCadastroActivity(): CadastroActivity {
        return activity as CadastroActivity
    }
}
