package br.com.telvidor.medprescricao.presentation.facebookLogin

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import br.com.telvidor.medprescricao.R

/**
 * Shown when the user declined the e-mail permission on Facebook: allowing asks for it again,
 * cancelling closes the Facebook login.
 */
class FacebookPermissionsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity as LoginFacebookContract.View
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.facebook_permission_email_title)
            .setMessage(R.string.facebook_permission_email_message)
            .setPositiveButton(R.string.facebook_permission_email_allow) { _, _ -> view.confirmMissingEmailPermissionDialog() }
            .setNegativeButton(R.string.facebook_permission_email_cancel) { _, _ -> view.finishView() }
            .create()
    }
}
