/*
 * Presenter for the medical professional-data step of registration. It copies the CRM number and
 * the formation choice into the injected User, then checks the CRM asynchronously with
 * CrmValidator for the user's state. attachView must run before any other call. Valid and Error
 * results both store the CRM and move on to the terms screen, with isCrmVerified set to true or
 * false. AlreadyInUse and Invalid results show a message and keep the user on this screen.
 */
package br.com.telvidor.medprescricao.cadastro.presentation

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commons.validators.crm.CrmValidator
import br.com.telvidor.medprescricao.usuario.User
import br.com.telvidor.medprescricao.usuario.endereco.EstadoRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DadosProfissionaisMedicinaPresenter @Inject constructor(
        private val user: User,
        private val crmValidator: CrmValidator,
        private val estadoRepository: EstadoRepository
) : DadosProfissionaisMedicinaContract.Presenter {

    /**
     * Because this is lateinit, any call before attachView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: DadosProfissionaisMedicinaContract.View
    /**
     * Decides whether onNextStepClicked calls validateForAccountEditing with the userId or plain
     * validate; it stays false until isEditingAccount sets it.
     */
    private var editingAccount: Boolean = false
    private var hasFieldError = false

    override fun attachView(view: DadosProfissionaisMedicinaContract.View) {
        this.view = view
    }

    override fun onViewResumed() {
        view.showUserData(user)
        // A positive userId counts as an existing account, so the finish-editing option is shown.
        view.showConcluirEdicao(user.userId > 0)
        generateCrmHint()
    }

    override fun isEditingAccount(editingAccount: Boolean) {
        this.editingAccount = editingAccount
    }

    private fun generateCrmHint() {
        // Falls back to "SP" when the state isn't found or has no code.
        val code = estadoRepository.find(user.idEstado)?.code ?: "SP"

        // RJ shows "52" as hint instead of the state code
        when {
            code == "RJ" -> view.showCrmHint("52")
            else -> view.showCrmHint(code)
        }
    }

    /**
     * An id matching none of the three radio buttons leaves idFormacaoMedica unchanged.
     */
    override fun onFormacaoMedicaClicked(formacaoMedicaId: Int) {
        when (formacaoMedicaId) {
            R.id.radioButton_account_formacaoMedica_generalista -> user.idFormacaoMedica = 1
            R.id.radioButton_account_formacaoMedica_residente -> user.idFormacaoMedica = 2
            R.id.radioButton_account_formacaoMedica_especialista -> user.idFormacaoMedica = 3
        }
    }

    override fun onAnoFormaturaClicked() {
        // Saves the typed CRM before navigating away, so it can be shown again on return; blank
        // input is stored as null.
        user.numConselhoProfissional = if (view.crm.isBlank()) null else view.crm
        view.navigateToAnoFormaturaListView()
    }

    override fun onSelectEspecialidadeClicked() {
        user.numConselhoProfissional = if (view.crm.isBlank()) null else view.crm
        view.navigateToEspecialidadeListView()
    }

    override fun onNextStepClicked() {
        hasFieldError = false
        // With no radio chosen, formation defaults to 2 (residente); a specialty must be picked.
        if (user.idFormacaoMedica == null) user.idFormacaoMedica = 2

        if (view.crm.isBlank()) {
            view.showEmptyCrmFieldMessage()
            hasFieldError = true
        }
        if (user.idEspecialidade == null) {
            view.showEmptyEspecialidadeFieldMessage()
            hasFieldError = true
        }

        // If no state is found, the method returns without showing any message.
        val state = estadoRepository.find(user.idEstado)

        if (state == null || hasFieldError) return

        val observable: Observable<CrmValidator.ValidationStatus> = when {
            // Throws if the found state has a null code.
            editingAccount -> crmValidator.validateForAccountEditing(user.userId, view.crm, state.code!!)
            else -> crmValidator.validate(view.crm, state.code!!)
        }

        // Validation runs on the io scheduler and the result is handled on the main thread. The
        // progress indicator appears on subscribe and is hidden once any status arrives.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showVerifyingCrmProgress(true) }
                .subscribe { status ->
                    view.showVerifyingCrmProgress(false)
                    when(status) {
                        is CrmValidator.ValidationStatus.Valid -> {
                            user.numConselhoProfissional = view.crm
                            user.isCrmVerified = true

                            if (!hasFieldError) {
                                view.navigateToTermosView()
                            }
                        }
                        is CrmValidator.ValidationStatus.AlreadyInUse -> {
                            hasFieldError = true
                            view.showCrmAlreadyInUseMessage()
                        }
                        is CrmValidator.ValidationStatus.Invalid -> {
                            hasFieldError = true
                            view.showInvalidCrmMessage()
                        }
                        is CrmValidator.ValidationStatus.Error -> {
                            // Error means the check couldn't finish. The CRM is still kept but
                            // marked unverified, so registration isn't blocked.
                            user.numConselhoProfissional = view.crm
                            user.isCrmVerified = false

                            if (!hasFieldError) {
                                view.navigateToTermosView()
                            }
                        }
                    }
                }

    }
}
