/*
 * Shows a titled list of strings in a bottom sheet, lets the user check one row and hands the
 * chosen index to a listener. `build` packs the title, items, optional preselected index and
 * filter flag into the arguments bundle. `onViewCreated` reads them back, preferring saved state,
 * and only then wires the filter box, title and `SingleSelectorAdapter`. `onSaveInstanceState`
 * writes the same keys, storing the adapter's current check. Confirming a choice hides the sheet,
 * and the behavior callback set in `onCreateDialog` then dismisses it. The listener lives only in
 * a field and is not written to the bundle.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.extensions.hideKeyboard
import br.com.telvidor.medprescricao.extensions.showToast
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DropdownSelectorBottomSheet : BottomSheetDialogFragment() {

    private lateinit var itemsList: ArrayList<String>
    private lateinit var title: String
    /**
     * Overwritten by `extractParams` whenever a bundle exists, so this default only holds when
     * there are neither arguments nor saved state.
     */
    private var filterEnabled: Boolean = true
    /**
     * Null means no row is preselected; a present bundle key is the only way it becomes non-null.
     */
    private var initialSelectedIndex: Int? = null

    /**
     * Receives the adapter position of the checked row when the select button is pressed.
     */
    private var onItemSelectedListener: ((Int) -> Unit)? = null

    /**
     * Stays null until the dialog's show listener runs, so hiding through it does nothing before
     * the sheet is shown.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_dropdown_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: the filter visibility reads `filterEnabled`, and reading the lateinit
        // `title` or `itemsList` before they are assigned would throw.
        extractParams(savedInstanceState)
        setupEditTextFilter()

        requireView().findViewById<TextView>(R.id.textView_dialog_title)
            .text = title

        context?.let {
            requireView().findViewById<RecyclerView>(R.id.recyclerview_dropdown_content)
                .apply {
                    layoutManager = LinearLayoutManager(it)
                    adapter = SingleSelectorAdapter(it, itemsList, initialSelectedIndex)
                }
        }

        requireView().findViewById<AppCompatButton>(R.id.button_select)
            .setOnClickListener {
                // The cast relies on the adapter attached above; without a context no adapter is
                // set and this cast fails.
                val selectedIndex = requireView().findViewById<RecyclerView>(R.id.recyclerview_dropdown_content).let {
                    (it.adapter as SingleSelectorAdapter).getCheckedItemPosition()
                }

                // With no checked row the sheet stays open and only a toast is shown.
                if (selectedIndex != null) {
                    onItemSelectedListener?.invoke(selectedIndex)
                    // Hiding rather than dismissing lets the `STATE_HIDDEN` branch of the callback
                    // close the keyboard and dismiss.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    context?.showToast(getString(R.string.no_item_selected))
                }
            }
    }

    private fun extractParams(savedInstanceState: Bundle?) {
        // Saved state wins over arguments, so a selection changed before recreation replaces the
        // one passed to `build`.
        val state = savedInstanceState ?: arguments

        state?.also { bundle ->

            bundle.getString(ARG_TITLE)?.run {
                title = this
            }

            // `getBoolean` yields false when the key is absent.
            filterEnabled = bundle.getBoolean(ARG_ENABLE_FILTER)

            // `getInt` would return 0 for a missing key, so the key check keeps "no selection" as
            // null instead of preselecting row 0.
            if (bundle.containsKey(ARG_SELECTED_INDEX)) {
                initialSelectedIndex = bundle.getInt(ARG_SELECTED_INDEX)
            }

            bundle.getStringArrayList(ARG_ITEMS_LIST)?.let { itemsList = it }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList(ARG_ITEMS_LIST, itemsList)
        outState.putString(ARG_TITLE, title)
        outState.putBoolean(ARG_ENABLE_FILTER, filterEnabled)
        val selectorAdapter = view?.findViewById<RecyclerView>(R.id.recyclerview_dropdown_content)
            ?.adapter as? SingleSelectorAdapter
        // While the view exists the adapter's live check is saved; without it the index read at
        // creation is kept.
        val checkedIndex = if (selectorAdapter != null) selectorAdapter.getCheckedItemPosition() else initialSelectedIndex
        // A null index writes no key, which `extractParams` reads back as null.
        checkedIndex?.let { outState.putInt(ARG_SELECTED_INDEX, it) }
        super.onSaveInstanceState(outState)
    }

    private fun setupEditTextFilter() {

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke re-filters the adapter with the whole current text, not just the
            // changed span.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<RecyclerView>(R.id.recyclerview_dropdown_content).apply {
                    (adapter as? SingleSelectorAdapter)
                        ?.filter(text.toString())
                }
            }
        }

        requireView()
            .findViewById<AppCompatEditText>(R.id.edittext_filter)
            .setVisibility(filterEnabled)

        requireView()
            .findViewById<AppCompatEditText>(R.id.edittext_filter)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The search key closes the keyboard and clears focus; returning true consumes
                    // that action, while any other action returns false and keeps its default
                    // handling.
                    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                            .run {
                                this as InputMethodManager
                                hideSoftInputFromWindow(
                                    requireView().findViewById<AppCompatEditText>(R.id.edittext_filter).windowToken,
                                    0
                                )
                            }
                        requireView().findViewById<AppCompatEditText>(R.id.edittext_filter).clearFocus()
                        true
                    } else false
                }
            })

        requireView()
            .findViewById<AppCompatEditText>(R.id.edittext_filter)
            .addTextChangedListener(textWatcher)

    }

    fun show(manager: FragmentManager) {
        // Shows the sheet with a null fragment tag.
        super.show(manager, null)
    }

    /**
     * Returns this so it can be chained after `build`, for example
     * `build(...).setOnItemSelectedListener { }.show(fm)`.
     */
    fun setOnItemSelectedListener(listener: (Int) -> Unit): DropdownSelectorBottomSheet {
        onItemSelectedListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The bottom sheet frame is looked up on show, and the sheet is opened fully expanded
        // instead of peeked.
        dialog.setOnShowListener {

            (it as BottomSheetDialog)
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                .let { bottomSheetView ->

                    bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(bottomSheetView!!).apply {
                        state = BottomSheetBehavior.STATE_EXPANDED
                        setBottomSheetCallback(getBottomSheetCallback())
                    }
                }
        }

        return dialog
    }

    private fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Reached from the select button or a swipe down; the keyboard is hidden
                    // before the fragment is dismissed.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        hideKeyboard()
                        dismiss()
                    }

                    // A collapsed sheet is hidden right away instead of staying peeked
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        BottomSheetBehavior.from<View>(bottomSheet).apply {
                            state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val ARG_ITEMS_LIST =
                "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet.ARG_ITEMS_LIST"
        const val ARG_TITLE =
            "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet.ARG_TITLE"
        const val ARG_ENABLE_FILTER =
            "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet.ARG_ENABLE_FILTER"
        const val ARG_SELECTED_INDEX =
            "br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.DropdownSelectorBottomSheet.ARG_SELECTED_INDEX"

        /**
         * The caller's list is stored as given, and a `selectedIndex` below zero is dropped. For
         * example, -1 writes no key, so the sheet opens with nothing checked. Filtering is off
         * unless `enableFilter` is passed as true.
         */
        fun build(
            title: String,
            itemsList: ArrayList<String>,
            selectedIndex: Int? = null,
            enableFilter: Boolean = false
        ): DropdownSelectorBottomSheet {
            return DropdownSelectorBottomSheet()
                .apply {
                    arguments = Bundle().apply {
                        putString(ARG_TITLE, title)
                        selectedIndex?.let {
                            if (it >= 0) {
                                putInt(ARG_SELECTED_INDEX, it)
                            }
                        }
                        putBoolean(ARG_ENABLE_FILTER, enableFilter)
                        putStringArrayList(ARG_ITEMS_LIST, itemsList)
                    }
                }
        }
    }
}
