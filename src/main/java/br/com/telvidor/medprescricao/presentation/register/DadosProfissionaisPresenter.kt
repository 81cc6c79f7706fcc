/*
 * Runs the professional-data step of registration by reading and changing the shared User it was
 * given. The view attaches itself first; on creation the view is filled from the User, and the
 * list clicks only ask the view to navigate. onNextStepClicked fills in defaults and reports
 * missing fields. It then clears stored student and/or medical professional data through chained
 * use cases, and picks the next screen from country, formation degree and operation area.
 * attachView must run before any other callback because the view field is lateinit.
 */
package br.com.telvidor.medprescricao.presentation.register

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.presentation.DaggerPresenter
import br.com.telvidor.medprescricao.commom.validators.ValidateIdadeMinimaMedicoUseCase
import br.com.telvidor.medprescricao.register.domain.ClearDadosEstudanteMedicina
import br.com.telvidor.medprescricao.register.domain.ClearDadosProfissionaisMedicina
import br.com.telvidor.medprescricao.user.data.User

class DadosProfissionaisPresenter(
    private val user: User,
    private val validateIdadeMinimaMedicoUseCase: ValidateIdadeMinimaMedicoUseCase,
    private val clearDadosEstudanteMedicina: ClearDadosEstudanteMedicina,
    private val clearDadosProfissionaisMedicina: ClearDadosProfissionaisMedicina) : DaggerPresenter<DadosProfissionaisView> {

    private lateinit var dadosProfissionaisView: DadosProfissionaisView
    /**
     * Reset at the start of each next-step attempt and set when a required field is missing or the
     * chain fails.
     */
    private var hasFieldError: Boolean = false

    override fun attachView(view: DadosProfissionaisView) {
        dadosProfissionaisView = view
    }

    override fun onViewCreated() {
        // The state chooser shows when countryId is null or 33, so null gives true and 40 gives
        // false.
        dadosProfissionaisView.showEstadoChooser(user.countryId?.let { it == 33 } ?: run { true })
        dadosProfissionaisView.showUserData(user)
    }

    override fun onViewPaused() {

    }

    override fun onViewResumed() {
        // Only users with a positive userId can see the finish-editing option.
        if (user.userId > 0) {
            var hasChangedUserData = false

            // With country 33 or none, the option shows for an unset or student degree outside
            // area 1, or for area 10; any other country always shows it.
            if (user.countryId == null || user.countryId == 33) {
                if ((user.formationDegree == null || user.formationDegree == "estudante") && user.operationAreaId != 1) {
                    hasChangedUserData = true
                } else if (user.operationAreaId == 10) {
                    hasChangedUserData = true
                }
            } else {
                hasChangedUserData = true
            }

            dadosProfissionaisView.showConcluirEdicao(hasChangedUserData)
        } else {
            dadosProfissionaisView.showConcluirEdicao(false)
        }
    }

    fun onStateOptionsClicked() {
        dadosProfissionaisView.navigateToEstadoListView()
    }

    fun onCountryOptionsClicked() {
        dadosProfissionaisView.navigateToPaisListView()
    }

    fun onFormationAreaClicked() {
        dadosProfissionaisView.navigateToAreaFormacaoListView()
    }

    fun onNextStepClicked() {
        hasFieldError = false

        // These defaults are written into the shared User before validation, so they stay even
        // when the step fails.
        if (user.countryId == null) {
            user.countryId = 33
        }

        if (user.formationDegree == null) {
            user.formationDegree = "estudante"
        }

        // A state is required only for country 33, and any other country drops the chosen state.
        if (user.countryId != 33) {
            user.stateId = null
        } else {
            if (user.stateId == null) {
                dadosProfissionaisView.showEmptyEstadoFieldMessage()
                hasFieldError = true
            }
        }

        // No check returns early, so both missing-field messages can show together.
        if (user.operationAreaId == null) {
            dadosProfissionaisView.showEmptyAreaFormacaoFieldMessage()
            hasFieldError = true
        }

        if (!hasFieldError) {
            // After the default, countryId cannot be null here, so this branch covers every
            // country other than 33: both data sets are cleared, then terms opens.
            if (user.countryId == null || user.countryId != 33) {
                clearDadosEstudanteMedicina.build(user)
                        .flatMap { user -> clearDadosProfissionaisMedicina.build(user) }
                        .subscribe(
                                {},
                                { },
                                { dadosProfissionaisView.navigateToTermosView() },
                                {})
            } else if (user.formationDegree == "estudante") {
                // A student outside area 1 clears both sets, while a student in area 1 clears only
                // medical professional data and goes on to the student screen.
                if (user.operationAreaId == null || user.operationAreaId != 1) {
                    clearDadosEstudanteMedicina.build(user)
                            .flatMap { user -> clearDadosProfissionaisMedicina.build(user) }
                            .subscribe(
                                    {},
                                    {  },
                                    { dadosProfissionaisView.navigateToTermosView() },
                                    {})
                } else {
                    clearDadosProfissionaisMedicina.build(user)
                            .subscribe(
                                    {},
                                    { },
                                    { dadosProfissionaisView.navigateToDadosEstudanteView() },
                                    {})
                }
            } else if (user.formationDegree == "profissional") {
                if (user.operationAreaId == null || user.operationAreaId != 1) {
                    clearDadosEstudanteMedicina.build(user)
                            .flatMap { user -> clearDadosProfissionaisMedicina.build(user) }
                            .subscribe(
                                    {},
                                    { },
                                    {
                                        // For a professional outside area 1, area 10 goes straight
                                        // to terms and every other area goes to the
                                        // other-professionals screen.
                                        if (user.operationAreaId == null || user.operationAreaId != 10) {
                                            dadosProfissionaisView.navigateToDadosOutrosProfissionaisView()
                                        } else {
                                            dadosProfissionaisView.navigateToTermosView()
                                        }
                                    },
                                    {})
                } else {
                    // For a professional in area 1, the minimum-age check on birthday runs first
                    // and student data is cleared after it. The medical professional screen opens
                    // in the completion callback.
                    validateIdadeMinimaMedicoUseCase.build(user.birthday)
                            .flatMap { clearDadosEstudanteMedicina.build(user) }
                            .subscribe({
                            }, {
                                // Any error from the chain flags the step and shows the
                                // below-minimum-age message instead of navigating.
                                hasFieldError = true
                                dadosProfissionaisView.showBelowIdadeMinimaMessage()
                            }, { dadosProfissionaisView.navigateToDadosProfissionaisMedicinaView() }, {})
                }
            }
        }
    }

    /**
     * Maps the clicked radio id onto formationDegree, leaves it unchanged for any other id, and
     * returns the current value, which may be null.
     */
    fun onFormationClicked(formationId: Int): String? {
        when (formationId) {
            R.id.radioButton_account_formation_professional -> user.formationDegree = "profissional"

            R.id.radioButton_account_formation_student -> user.formationDegree = "estudante"
        }

        return user.formationDegree
    }

}
