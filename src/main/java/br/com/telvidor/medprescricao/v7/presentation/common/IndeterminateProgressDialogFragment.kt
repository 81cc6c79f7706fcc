/*
 * Shows a modal indeterminate spinner through a DialogFragment; show returns the instance so the
 * caller can dismiss it later.
 */
package br.com.telvidor.medprescricao.v7.presentation.common

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A spinner that blocks the screen while work runs; the caller dismisses it.
 */
class IndeterminateProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps the dialog open on back presses and outside touches.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()).apply { isIndeterminate = true })
            .create()
    }

    companion object {
        private const val TAG = "IndeterminateProgressDialogFragment"

        /**
         * With a null FragmentManager the fragment is created and returned but never shown.
         */
        fun show(fragmentManager: FragmentManager?): IndeterminateProgressDialogFragment =
            IndeterminateProgressDialogFragment().also { dialog -> fragmentManager?.let { dialog.show(it, TAG) } }
    }
}
