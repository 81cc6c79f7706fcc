/*
 * Shows a title and a message in a bottom sheet. `build` stores both strings in the arguments
 * bundle. `onViewCreated` reads them into lateinit fields, preferring saved state, and then sets
 * the two text views. `onSaveInstanceState` writes the same keys back so the text survives
 * recreation.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.telvidor.medprescricao.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InfoPanelBottomSheet : BottomSheetDialogFragment() {

    private lateinit var title: String
    private lateinit var message: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in `onCreate`, before the dialog is created, so the sheet uses the Material
        // light bottom sheet dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MaterialComponents_Light_BottomSheetDialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_info_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        extractParams(savedInstanceState)

        requireView().findViewById<TextView>(R.id.textView_info_title)
            .text = title

        requireView().findViewById<TextView>(R.id.textView_info_content)
            .text = message
    }

    private fun extractParams(savedInstanceState: Bundle?) {
        // Saved state takes priority, and it holds the same two keys that `build` writes.
        val state = savedInstanceState ?: arguments

        state?.also { bundle ->

            bundle.getString(ARG_TITLE)?.run {
                title = this
            }

            bundle.getString(ARG_MESSAGE)?.run {
                message = this
            }

        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(ARG_TITLE, title)
        outState.putString(ARG_MESSAGE, message)
        super.onSaveInstanceState(outState)
    }

    fun show(manager: FragmentManager) {
        // Shows the sheet with a null fragment tag.
        super.show(manager, null)
    }

    companion object {
        const val ARG_TITLE =
            "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.InfoPanelBottomSheet.ARG_TITLE"
        const val ARG_MESSAGE =
            "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.InfoPanelBottomSheet.ARG_MESSAGE"

        fun build(
            title: String,
            message: String
        ): InfoPanelBottomSheet {
            return InfoPanelBottomSheet()
                .apply {
                    arguments = Bundle().apply {
                        putString(ARG_TITLE, title)
                        putString(ARG_MESSAGE, message)
                    }
                }
        }
    }
}
