/*
 * Runs the professional-data step of the sign-up flow. The fragment binds the country, state,
 * formation, operation-area and next-step widgets, sends each user action to an injected
 * DadosProfissionaisPresenter, and carries out the DadosProfissionaisView callbacks that the
 * presenter makes back. Navigation requests go to the host CadastroActivity, so this fragment only
 * works inside that activity. The required order is: widgets are bound in onCreateView, listeners
 * are set in onViewCreated, and the presenter is attached and started in onActivityCreated. After
 * that, onResume and onPause forward the lifecycle to the presenter.
 */
package br.com.telvidor.medprescricao.presentation.register

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.support.ZendeskModule
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import com.activeandroid.query.Select
import org.koin.android.ext.android.inject

class DadosProfissionaisFragment : Fragment(), DadosProfissionaisView {
    /**
     * Koin resolves the presenter lazily on first access, which happens when onViewCreated sets
     * the first listener.
     */
    private val dadosProfissionaisPresenter: DadosProfissionaisPresenter by inject()

    private lateinit var countryField: TextView
    private lateinit var stateField: TextView
    private lateinit var formationsField: RadioGroup
    private lateinit var areaAtuacaoField: TextView
    private lateinit var nextStep: Button

    /**
     * Casts again on every access, so it throws if the fragment is hosted by another activity or
     * is no longer attached, because activity is then null.
     */
    private val cadastroActivity: CadastroActivity
        get() = activity as CadastroActivity

    /**
     * Created on the first alert and reused after that; every setter in
     * showBelowIdadeMinimaMessage overwrites the previous value, so repeated alerts look the same.
     */
    private val alertDialogBuilder: AlertDialog.Builder by lazy { AlertDialog.Builder(activity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cadastro_dados_profissionais, container, false)

        stateField = view.findViewById(R.id.textView_register_state)
        // These placeholder hints stay visible until showUserData replaces them with stored
        // values.
        stateField.text = getString(R.string.account_state_hint)

        countryField = view.findViewById(R.id.textView_register_country)
        countryField.text = getString(R.string.account_country_hint)

        formationsField = view.findViewById(R.id.radioGroup_account_formation)

        areaAtuacaoField = view.findViewById(R.id.textView_register_formation_area)

        nextStep = view.findViewById(R.id.button_cadastro_proximo)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        countryField.setOnClickListener { dadosProfissionaisPresenter.onCountryOptionsClicked() }
        stateField.setOnClickListener { dadosProfissionaisPresenter.onStateOptionsClicked() }

        // The presenter maps the checked radio button id to a segment string, which is sent as a
        // sign-up tracking event for the formation-degree step. A programmatic check() in
        // showUserData also fires this listener when the selection changes.
        formationsField.setOnCheckedChangeListener { _, checkedId ->
            val segment: String = dadosProfissionaisPresenter.onFormationClicked(checkedId)
            WhitebookApp.clientTrackerWrapper.sendSignUpEvent(
                    cadastroActivity.signUpEventType, SignupStepNamePropValue.USER_FORMATION_DEGREE,
                    SignupStepNumPropValue.OLD_POSITION_USER_FORMATION_DEGREE, segment)
        }

        areaAtuacaoField.setOnClickListener { dadosProfissionaisPresenter.onFormationAreaClicked() }

        nextStep.setOnClickListener { dadosProfissionaisPresenter.onNextStepClicked() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity as CadastroActivity
        activity.supportActionBar?.title = getString(R.string.register_dadosProfissionais_title)

        // Attaching before onViewCreated() means any callbacks the presenter makes during start-up
        // already have a view to draw on.
        dadosProfissionaisPresenter.attachView(this)
        dadosProfissionaisPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        dadosProfissionaisPresenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        dadosProfissionaisPresenter.onViewPaused()
    }

    override fun showConcluirEdicao(show: Boolean) {
        nextStep.let {button ->
            if (show) {
                button.text = getString(R.string.usuario_cadastro_edicao_concluir)
            } else {
                button.text = getString(R.string.actions_next)
            }
        }
    }

    override fun navigateToDadosProfissionaisMedicinaView() {
        cadastroActivity.navigateToDadosProfissionaisMedicinaView()
    }

    override fun navigateToDadosOutrosProfissionaisView() {
        cadastroActivity.navigateToDadosOutrosProfissionaisView()
    }

    override fun navigateToTermosView() {
        cadastroActivity.navigateToTermosView()
    }

    override fun navigateToDadosEstudanteView() {
        cadastroActivity.navigateToDadosEstudanteView()
    }

    override fun navigateToAreaFormacaoListView() {
        cadastroActivity.navigateToAreaAtuacaoListFragment()
    }

    override fun navigateToEstadoListView() {
        cadastroActivity.navigateToEstadoListView()
    }

    override fun navigateToPaisListView() {
        cadastroActivity.navigateToPaisListFragment()
    }

    override fun showEstadoChooser(show: Boolean) {
        // INVISIBLE keeps the state field's layout space, so the widgets below it do not move when
        // it is hidden.
        stateField.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun showEmptyAreaFormacaoFieldMessage() {
        areaAtuacaoField.error = getString(R.string.empty_fields_error)
    }

    override fun showEmptyEstadoFieldMessage() {
        stateField.error = getString(R.string.empty_fields_error)
    }

    override fun showUserData(user: User) {
        val formationDegree = user.formationDegree
        if (!formationDegree.isNullOrBlank()) {
            // Only the exact value "estudante" selects the student button; any other non-blank
            // value, for example "medico", selects the professional button.
            val formationId = if (formationDegree == "estudante") R.id.radioButton_account_formation_student else R.id.radioButton_account_formation_professional
            formationsField.check(formationId)
        } else {
            // With no stored degree, the presenter is told that student is chosen, but the radio
            // group is left unchecked, so no tracking event is sent.
            dadosProfissionaisPresenter.onFormationClicked(R.id.radioButton_account_formation_student)
        }

        countryField.text = if (user.countryId == null) getString(R.string.account_country_hint)
        else {
            // Runs a synchronous ActiveAndroid query on the calling thread and shows the name of
            // the first Pais row whose id matches the user's country id.
            Select().from(Pais::class.java)
                .where("id = ?", user.countryId)
                .executeSingle<Pais>()
                .name
        }

        stateField.text = if (user.stateId == null) getString(R.string.account_state_hint)
        else {
            Select().from(Estado::class.java)
                .where("id = ?", user.stateId)
                .executeSingle<Estado>()
                .name
        }

        // A null area id falls back to the area hint; otherwise the AreaAtuacao row's nome field
        // is shown, the same way country and state are filled.
        areaAtuacaoField.text = if (user.operationAreaId == null) getString(R.string.account_areaAtuacao_hint)
        else {
            Select().from(AreaAtuacao::class.java)
                .where("id = ?", user.operationAreaId)
                .executeSingle<AreaAtuacao>()
                .nome
        }
    }

    override fun showBelowIdadeMinimaMessage() {
        alertDialogBuilder.setTitle(getString(R.string.app_name))
        alertDialogBuilder.setMessage(getString(R.string.conta_idadeMinimaMedicina))
        // Back presses and outside touches do not dismiss the alert; only its buttons close it.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.action_ok), null)
        // The help button opens the help-centre URL with an ACTION_VIEW intent, so whichever app
        // handles that URL, normally a browser, shows the page.
        alertDialogBuilder.setNegativeButton(getString(R.string.suporte_ajuda)) { _, _ ->
            val openCentralDeAjuda = Intent(Intent.ACTION_VIEW, Uri.parse(ZendeskModule.CENTRAL_DE_AJUDA_URL))
            startActivity(openCentralDeAjuda)
        }
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }
}
