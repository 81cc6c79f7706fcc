/*
 * Defines the two sides of the email validation flow: the presenter receives the start of the flow
 * and the dialog outcomes, and the view shows dialogs or navigates to home or login.
 */
package br.com.telvidor.medprescricao.presentation.email

interface EmailValidationContract {

    interface Presenter {
        fun attachView(view: View)
        fun startEmailValidationFlow()
        fun onConfirmEmail(email: String)
        fun onEmailValidatedDialogConfirmed()
        fun onEmailConfirmationDialogCanceled()
    }

    interface View {
        fun showEmailConfirmationAlert(email: String, isBlocking: Boolean)
        fun showEmailValidationError(errorMessage: String)
        fun showEmailValidatedAlert(email: String)
        fun navigateUserToHomeView()
        fun navigateUserToLoginView()
    }
}
