/*
 * Registration step that collects email and password and acts as the passive view for
 * DadosAcessoPresenter. The getters hand the presenter the raw field text, a click on the next
 * button is forwarded to it, and the presenter answers through the show and navigate callbacks.
 * onCreateView binds the widgets and builds the progress dialog, then onActivityCreated injects
 * the presenter, attaches this view and signals onViewCreated, and onResume forwards resumes. The
 * host must be a CadastroActivity, since several methods cast to it.
 */
package br.com.telvidor.medprescricao.cadastro.presentation

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.suporte.ZendeskModule
import br.com.telvidor.medprescricao.usuario.User

import javax.inject.Inject

class DadosAcessoFragment : Fragment(), DadosAcessoView {

    /**
     * Set only by component injection in onActivityCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dadosAcessoPresenter: DadosAcessoPresenter

    /**
     * Each getter reads the field's text at call time, untrimmed, so the presenter validates
     * exactly what was typed.
     */
    override val email: String
        get() = emailField.text.toString()

    override val emailConfirmation: String
        get() = emailConfirmationField.text.toString()

    override val password: String
        get() = passwordField.text.toString()

    override val passwordConfirmation: String
        get() = passwordConfirmationField.text.toString()

    lateinit var emailField: TextInputEditText

    lateinit var emailConfirmationField: TextInputEditText

    lateinit var passwordField: TextInputEditText

    lateinit var passwordConfirmationField: TextInputEditText

    lateinit var nextStepButton: Button

    /**
     * Built in onCreateView as an indeterminate, non-cancelable dialog, so only the presenter can
     * close it through showCheckingEmailAvailability.
     */
    lateinit var progress: ProgressDialog

    /**
     * Created on first use and bound to the host activity. Both alert methods share this one
     * builder, so each must reset every option the other one sets.
     */
    private val alertDialogBuilder: AlertDialog.Builder by lazy {
        AlertDialog.Builder(activity as Context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.cadastro_dados_accesso, container, false)

        // Each cast throws if the id is missing or names another widget type, so the layout must
        // contain all five views.
        emailField = view?.findViewById(R.id.textInputEditText_register_email) as TextInputEditText
        emailConfirmationField = view.findViewById(R.id.textInputEditText_register_emailConfirmation) as TextInputEditText
        passwordField = view.findViewById(R.id.textInputEditText_register_password) as TextInputEditText
        passwordConfirmationField = view.findViewById(R.id.textInputEditText_register_passwordConfirmation) as TextInputEditText
        nextStepButton = view.findViewById(R.id.button_cadastro_proximo) as Button

        progress = ProgressDialog(context)
        progress.setTitle(getString(R.string.app_name))
        progress.setMessage(getString(R.string.email_availability_checking))
        progress.isIndeterminate = true
        progress.setCancelable(false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only forwards the click; all validation lives in the presenter, which answers through
        // the show…Message callbacks below.
        nextStepButton.setOnClickListener {
            dadosAcessoPresenter.onNextStepClicked()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as CadastroActivity).supportActionBar?.title = getString(R.string.register_accessDataView_title)

        // Injection has to run before attachView, because the presenter field is filled only here.
        val component = (activity as CadastroActivity).getCadastroComponent()
        component?.inject(this)

        // The view is attached before onViewCreated so the presenter can already call back, for
        // example showUserData to refill the fields.
        dadosAcessoPresenter.attachView(this)
        dadosAcessoPresenter.onViewCreated()

        (activity as CadastroActivity).appseeWrapper.addEventScreen("dadosDeAcesso")
    }

    override fun onDestroyView() {
        // Dismisses the dialog before the view goes away, so it does not outlive the view it was
        // built for.
        progress.dismiss()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        dadosAcessoPresenter.onViewResumed()
    }

    override fun showEmptyEmailMessage() {
        emailField.error = getString(R.string.account_empty_field)
    }

    override fun showEmptyEmailConfirmationMessage() {
        emailConfirmationField.error = getString(R.string.account_empty_field)
    }

    override fun showInvalidEmailMessage() {
        emailField.error = getString(R.string.conta_email_invalido)
    }

    override fun showEmailsNotMatchingMessage() {
        emailConfirmationField.error = getString(R.string.account_emailConfirmation_mismatch)
    }

    override fun showCheckingEmailAvailability(show: Boolean) {
        // True shows the dialog for the email availability check and false hides it, so the
        // presenter must send a matching false call.
        if (show) progress.show() else progress.dismiss()
    }

    override fun showEmailAlreadyInUseMessage() {
        alertDialogBuilder.setTitle(getString(R.string.app_name))
        alertDialogBuilder.setMessage(getString(R.string.conta_email_indisponivel))
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_button_ok), null)
        // The help button opens the help center URL in whatever app handles ACTION_VIEW.
        alertDialogBuilder.setNegativeButton(getString(R.string.suporte_ajuda), { dialogInterface, i ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ZendeskModule.CENTRAL_DE_AJUDA_URL))
            startActivity(intent)
        })
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    override fun showNoInternetConnectionMessage() {
        alertDialogBuilder.setTitle(getString(R.string.app_name))
        alertDialogBuilder.setMessage(getString(R.string.register_no_internet))
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_button_ok), null)
        // Clears the help button left on the shared builder by showEmailAlreadyInUseMessage, so
        // the connection alert shows only OK.
        alertDialogBuilder.setNegativeButton(null as CharSequence?, null)
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    override fun showEmptyPasswordMessage() {
        passwordField.error = getString(R.string.account_empty_field)
    }

    override fun showEmptyPasswordConfirmationMessage() {
        passwordConfirmationField.error = getString(R.string.account_empty_field)
    }

    override fun showInvalidPasswordMessage() {
        passwordField.error = getString(R.string.account_password_invalid)
    }

    override fun showPasswordsNotMatchingMessage() {
        passwordConfirmationField.error = getString(R.string.account_passwordConfirmation_mismatch)
    }

    /**
     * Navigation is handed to the host activity, which swaps in the professional data step.
     */
    override fun navigateToProfessionalDataView() {
        (activity as CadastroActivity).navigateToDadosProfissionaisView()
    }

    /**
     * Puts the same stored value into each field and its confirmation, so restored data passes the
     * presenter's match checks unchanged.
     */
    override fun showUserData(user: User) {
        emailField.setText(user.email)
        emailConfirmationField.setText(user.email)
        passwordField.setText(user.senha)
        passwordConfirmationField.setText(user.senha)
    }

}
