/*
 * Drives the professional-data step of registration for a medical user. It fills the view from the
 * shared user and records the chosen formation, specialty and typed CRM on that user. On the next
 * step it validates the CRM remotely before moving on. attachView must run before any other call,
 * since every handler uses the lateinit view. The state found through estadoRepository from
 * user.stateId feeds both the CRM hint and the validation call, and the subscription kept in
 * crmValidation is what detachView cancels.
 */
package br.com.telvidor.medprescricao.presentation.register

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.validators.crm.CrmValidator
import br.com.telvidor.medprescricao.user.data.EstadoRepository
import br.com.telvidor.medprescricao.user.data.User

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DadosProfissionaisMedicinaPresenter(
        private val user: User,
        private val crmValidator: CrmValidator,
        private val estadoRepository: EstadoRepository) : DadosProfissionaisMedicinaContract.Presenter {

    private lateinit var view: DadosProfissionaisMedicinaContract.View
    /**
     * Set by isEditingAccount; when true, the validation call also receives the user's id.
     */
    private var editingAccount: Boolean = false
    /**
     * Reset at the start of each next-step press and set to true once any field check fails.
     */
    private var hasFieldError: Boolean = false
    private var crmValidation: Disposable? = null

    override fun attachView(view: DadosProfissionaisMedicinaContract.View) {
        this.view = view
    }

    /**
     * Drops a running CRM check, and hides its progress, so its result never reaches a destroyed
     * view.
     */
    override fun detachView() {
        crmValidation?.dispose()
    }

    override fun onViewResumed() {
        // A positive userId marks an existing account, which turns on the finish-editing option.
        view.showUserData(user)
        view.showConcluirEdicao(user.userId > 0)
        generateCrmHint()
    }

    override fun isEditingAccount(editingAccount: Boolean) {
        this.editingAccount = editingAccount
    }

    private fun generateCrmHint() {
        // Falls back to "SP" when the state is not found or has no code; a state with code "MG"
        // gives the hint "MG".
        var estadoSigla = "SP"
        val estado = estadoRepository.find(user.stateId)
        if (estado != null) {
            estadoSigla = estado.code ?: estadoSigla
        }
        // RJ uses the numeric prefix "52" as the CRM hint
        if (estadoSigla == "RJ") {
            view.showCrmHint("52")
        } else {
            view.showCrmHint(estadoSigla)
        }
    }

    override fun onFormacaoMedicaClicked(formacaoMedicaId: Int): Int? {
            when(formacaoMedicaId) {
                // An id outside these three radio buttons leaves the current value, so the
                // returned id may still be null.
                R.id.radioButton_account_formacaoMedica_generalista -> user.formationMedicalId = 1
                R.id.radioButton_account_formacaoMedica_residente -> user.formationMedicalId = 2
                R.id.radioButton_account_formacaoMedica_especialista -> user.formationMedicalId = 3
            }
            return user.formationMedicalId
    }

    override fun onAnoFormaturaClicked() {
        // Stores the typed CRM on the user before opening the year list, with a blank field stored
        // as null.
        val crm = if (view.crm.isBlank()) null else view.crm
        user.professionalCounselNumber = crm
        view.navigateToAnoFormaturaListView()
    }

    override fun onSelectEspecialidadeClicked() {
        // Same storing of the CRM as for the year list, here before opening the specialty list.
        val crm = if (view.crm.isBlank()) null else view.crm
        user.professionalCounselNumber = crm
        view.navigateToEspecialidadeListView()
    }

    override fun onNextStepClicked() {
        hasFieldError = false

        // An unset formation falls back to 2 before the fields are checked; a specialty must be
        // picked.
        if (user.formationMedicalId == null) {
            user.formationMedicalId = 2
        }

        if (view.crm.isBlank()) {
            view.showEmptyCrmFieldMessage()
            hasFieldError = true
        }

        if (user.specialtyId == null){
            view.showEmptyEspecialidadeFieldMessage()
            hasFieldError = true
        }

        // With no state found, no validation runs, and the view gets nothing beyond any field
        // messages shown above.
        val estado = estadoRepository.find(user.stateId)

        if (estado != null && !hasFieldError) {

            val validationObservable: Observable<CrmValidator.ValidationStatus>
            if (editingAccount) {
                validationObservable = crmValidator.validateForAccountEditing(user.userId, view.crm, estado.code)
            } else {
                validationObservable = crmValidator.validate(view.crm, estado.code)
            }

            // The check runs on the io scheduler and its result comes back on the main thread,
            // where the view is touched.
            crmValidation = validationObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.showVerifyingCrmProgress(true) }
                    .doOnDispose { view.showVerifyingCrmProgress(false) }
                    .subscribe { validationStatus ->
                        view.showVerifyingCrmProgress(false)

                        // Valid moves on to the terms screen with the CRM marked verified, and
                        // Error also moves on but marks it unverified. AlreadyInUse and Invalid
                        // only flag an error and show their message.
                        if (validationStatus is CrmValidator.ValidationStatus.Valid) {
                            user.professionalCounselNumber = view.crm
                            user.isCrmVerified = true
                            if (!hasFieldError) {
                                view.navigateToTermosView()
                            }
                        } else if (validationStatus is CrmValidator.ValidationStatus.AlreadyInUse) {
                            hasFieldError = true
                            view.showCrmAlreadyInUseMessage()
                        } else if (validationStatus is CrmValidator.ValidationStatus.Invalid) {
                            hasFieldError = true
                            view.showInvalidCrmMessage()
                        } else if (validationStatus is CrmValidator.ValidationStatus.Error) {
                            user.professionalCounselNumber = view.crm
                            user.isCrmVerified = false
                            if (!hasFieldError) {
                                view.navigateToTermosView()
                            }
                        }
                    }
        }
    }

}
