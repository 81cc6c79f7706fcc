/*
 * Defines the two sides of the medical-data sign-up step. The view forwards user actions and
 * exposes the entered CRM through its crm property. The presenter answers by asking the view to
 * navigate, show the CRM hint, validation errors or verification progress, or fill in stored user
 * data.
 */
package br.com.telvidor.medprescricao.presentation.register

import br.com.telvidor.medprescricao.user.data.User

interface DadosProfissionaisMedicinaContract {
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onViewResumed()
        fun onAnoFormaturaClicked()
        fun onSelectEspecialidadeClicked()
        fun onNextStepClicked()
        fun onFormacaoMedicaClicked(formacaoMedicaId: Int): Int?
        fun isEditingAccount(editingAccount: Boolean)
    }

    interface View {
        val crm: String
        fun navigateToAnoFormaturaListView()
        fun navigateToEspecialidadeListView()
        fun navigateToTermosView()
        fun showCrmHint(stateCode: String?)
        fun showInvalidCrmMessage()
        fun showEmptyCrmFieldMessage()
        fun showEmptyEspecialidadeFieldMessage()
        fun showVerifyingCrmProgress(show: Boolean)
        fun showCrmAlreadyInUseMessage()
        fun showConcluirEdicao(show: Boolean)
        fun showUserData(user: User)
    }
}
