/*
 * Shows an editable email address in a dialog and passes the user's choice to the email validation
 * presenter of the hosting HomeActivity. newInstance packs the email and blocking flag into the
 * arguments. onViewCreated reads them back to prefill the field and to decide whether the dismiss
 * button is shown. showValidationError lets the host put a presenter error on the field once the
 * view has been inflated.
 */
package br.com.telvidor.medprescricao.presentation.email

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import br.com.telvidor.medprescricao.databinding.EmailConfirmationDialogBinding
import br.com.telvidor.medprescricao.presentation.home.HomeActivity

class EmailConfirmationDialogFragment : DialogFragment() {

    companion object {
        private val EMAIL = "EMAIL"
        private val IS_BLOCKING = "IS_BLOCKING"

        /**
         * The email and flag go into arguments rather than fields, so they are still there when
         * the fragment is recreated and onViewCreated reads them again.
         */
        fun newInstance(email: String, isBlocking: Boolean): EmailConfirmationDialogFragment {
            val emailConfirmationDialog = EmailConfirmationDialogFragment()

            val bundle = Bundle()
            bundle.putString(EMAIL, email)
            bundle.putBoolean(IS_BLOCKING, isBlocking)
            emailConfirmationDialog.arguments = bundle

            return emailConfirmationDialog
        }
    }

    private lateinit var binding: EmailConfirmationDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the platform title bar so that the inflated layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmailConfirmationDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editTextEmail.setText(arguments?.getString(EMAIL))

        binding.imageButtonClearEmail.setOnClickListener {
            binding.editTextEmail.text = null
        }

        // A missing argument reads as false, so the dialog can be dismissed unless blocking was
        // requested; when blocking, the button is hidden and no listener is set.
        if (arguments?.getBoolean(IS_BLOCKING) == true) {
            binding.buttonDismiss.visibility = View.GONE
        } else {
            binding.buttonDismiss.setOnClickListener {
                // This cast throws unless the dialog is hosted by HomeActivity.
                val homeActivity = activity as HomeActivity
                homeActivity.emailValidationPresenter.onEmailConfirmationDialogCanceled()
                this.dismiss()
            }
        }

        // Confirm sends the current text, even when it is empty, and does not close the dialog;
        // the presenter answers with an error or the validated alert.
        binding.buttonConfirm.setOnClickListener {
            val homeActivity = activity as HomeActivity
            homeActivity.emailValidationPresenter.onConfirmEmail(binding.editTextEmail.text.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Needs onCreateView to have run first, because binding is lateinit; passing null clears the
     * error.
     */
    fun showValidationError(errorMessage: String?) {
        binding.editTextEmail.error = errorMessage
    }
}
