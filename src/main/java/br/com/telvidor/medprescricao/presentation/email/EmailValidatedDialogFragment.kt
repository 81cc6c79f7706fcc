/*
 * Shows a read-only notice that an email was validated and reports the close button to the
 * presenter of the hosting HomeActivity. The email goes from newInstance through the fragment
 * arguments to onViewCreated. onResume stretches the window to full width once the window exists.
 */
package br.com.telvidor.medprescricao.presentation.email

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import br.com.telvidor.medprescricao.databinding.EmailValidatedDialogBinding
import br.com.telvidor.medprescricao.presentation.home.HomeActivity

class EmailValidatedDialogFragment : DialogFragment() {

    companion object {
        private val EMAIL = "EMAIL"

        fun newInstance(email: String): EmailValidatedDialogFragment {
            val emailValidatedDialog = EmailValidatedDialogFragment()

            val bundle = Bundle()
            bundle.putString(EMAIL, email)
            emailValidatedDialog.arguments = bundle

            return emailValidatedDialog
        }
    }

    private lateinit var binding: EmailValidatedDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmailValidatedDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textViewEmail.text = arguments?.getString(EMAIL)
        // Closing does not dismiss the dialog here; the presenter marks the alert as shown and
        // then either logs out or goes home. The cast requires HomeActivity as the host.
        binding.buttonClose.setOnClickListener {
            val homeActivity = activity as HomeActivity
            homeActivity.emailValidationPresenter.onEmailValidatedDialogConfirmed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog window only exists after the dialog is created, so its size and gravity are
        // set on resume.
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
    }
}
