/*
 * A reusable form field that inflates one layout (a text input layout around an edit text, plus
 * info and dropdown icons) and shapes the edit text's behaviour from XML attributes. Construction
 * runs in a fixed order: inflate, read the attributes (or fall back to UNDEFINED), then set up the
 * views for the chosen content type. Callers attach picker and info callbacks after construction.
 * Setters reject callbacks that do not match the configured type. Hint, error and text are pushed
 * into the inner views, and hint and text are read back from them.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.view

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.v7.presentation.extensions.getDp
import br.com.telvidor.medprescricao.v7.presentation.extensions.hideKeyboard
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.InfoPanelBottomSheet
import com.github.rtoshiro.util.format.SimpleMaskFormatter
import com.github.rtoshiro.util.format.text.MaskTextWatcher
import kotlinx.android.synthetic.main.input_form_whitebook.view.*
import java.util.Date
import java.util.InvalidPropertiesFormatException
import java.util.NoSuchElementException

class WBFormInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    /**
     * Set in both init branches, so it is ready before setupViews branches on it; reading it any
     * earlier would throw.
     */
    private lateinit var inputType: InputContentType
    private var infoContent: String? = null
    /**
     * The getter reads the layout's hint, not the backing field, so it returns null whenever the
     * layout has no hint.
     */
    var inputHint: String? = null
        get() = textInputLayout_wbFormInput.hint?.toString()
        @JvmName("assignInputHint") set(value) {
            field = value
            textInputLayout_wbFormInput.hint = value
        }

    /**
     * Unlike hint and text, the getter returns the backing field, which stays in step with the
     * view only because every change goes through this setter.
     */
    var inputError: String? = null
        @JvmName("assignInputError") set(value) {
            field = value
            textInputLayout_wbFormInput.error = value
        }

    /**
     * The getter reads the edit text directly, so text the user typed or a mask reformatted is
     * returned, not the last assigned value.
     */
    var inputText: String? = null
        get() = editText_wbFormInput.text.toString()
        @JvmName("assignInputText") set(value) {
            field = value
            editText_wbFormInput.setText(value)
        }

    /**
     * Inflation must come first because the hint and text setters called during attribute
     * extraction write into the inflated views.
     */
    init {
        View.inflate(context, R.layout.input_form_whitebook, this)
        if (attrs != null) {
            extractAttrs(attrs)
        } else {
            setDefaultValues()
        }
        setupViews()
    }

    /**
     * Throws unless an inputDetails attribute was given; it is only invoked when the info icon is
     * tapped and no fragment manager can be found.
     */
    var onInfoClickBackupListener: (() -> Unit)? = null
        set(value) {
            if (infoContent == null) throw IncompatibleInputCallbackException("inputDetails")
            field = value
        }
    /**
     * Assigning this on a field of any other content type throws, so the callback cannot be wired
     * to a field whose click handler would never call it.
     */
    var onListPickerClickListener: (() -> Unit)? = null
        @JvmName("assignOnListPickerClickListener") set(value) {
            if (inputType != InputContentType.LIST_PICKER) throw IncompatibleInputCallbackException("inputContentType")
            field = value
        }
    var onDatePickerClickListener: (() -> Unit)? = null
        @JvmName("assignOnDatePickerClickListener") set(value) {
            if (inputType != InputContentType.DATE_PICKER) throw IncompatibleInputCallbackException("inputContentType")
            field = value
        }
    /**
     * Fired from the focus listener whenever the edit text loses focus, including after the IME
     * action handler clears focus.
     */
    @set:JvmName("assignOnFocusOutListener")
    var onFocusOutListener: (() -> Unit)? = null

    /** The fragments set these properties both ways, so each setter is also a function. */
    fun setInputHint(hint: String?) { inputHint = hint }
    fun setInputError(error: String?) { inputError = error }
    fun setInputText(text: String?) { inputText = text }
    fun setOnListPickerClickListener(listener: () -> Unit) { onListPickerClickListener = listener }
    fun setOnDatePickerClickListener(listener: () -> Unit) { onDatePickerClickListener = listener }
    fun setOnFocusOutListener(listener: () -> Unit) { onFocusOutListener = listener }

    /**
     * Init
     */
    private fun extractAttrs(attrs: AttributeSet) {
        // The content type is resolved first; the TypedArray is recycled at the end, so no
        // attribute may be read after that.
        val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.WBFormInput)
        inputType = InputContentType.fromAttrsValue(attrsArray)
        infoContent = attrsArray.getString(R.styleable.WBFormInput_inputDetails)
        inputHint = attrsArray.getString(R.styleable.WBFormInput_inputHint)
        // The initial text is set before setupViews adds the mask and error-clearing watchers, so
        // that text is neither masked nor seen by them.
        inputText = attrsArray.getString(R.styleable.WBFormInput_inputText)
        attrsArray.recycle()
    }

    private fun setDefaultValues() {
        inputType = InputContentType.UNDEFINED
    }

    private fun setupViews() {
        setupInfoContent()
        // TEXT and UNDEFINED both fall through to plain text input.
        when (inputType) {
            InputContentType.LIST_PICKER -> setupListPicker()
            InputContentType.DATE_PICKER -> setupDatePicker()
            InputContentType.CPF -> setupCPF()
            InputContentType.PHONE_NUMBER -> setupPhoneNumber()
            InputContentType.COMPLETE_NAME -> setupCompleteName()
            InputContentType.EMAIL -> setupEmail()
            InputContentType.NUMBER -> setupNumber()
            else -> setupOthers()
        }
        // These steps run after the type-specific setup because the padding depends on inputType
        // and infoContent, both fixed by now.
        setupEditTextImeAction()
        setupEditTextDrawablePadding()
        setupEditTextAutoCleanError()
        setupEditTextFocusChange()
    }

    /**
     * The field is made non-focusable so the keyboard never opens; taps on either the field or the
     * dropdown icon clear window focus and then call the listener.
     */
    private fun setupListPicker() {
        imageView_wbFormInput_dropdown.setVisible()
        imageView_wbFormInput_dropdown.setOnClickListener {
            clearWindowFocus()
            onListPickerClickListener?.invoke()
        }
        editText_wbFormInput.isFocusable = false
        editText_wbFormInput.setOnClickListener {
            clearWindowFocus()
            onListPickerClickListener?.invoke()
        }
    }

    private fun setupDatePicker() {
        editText_wbFormInput.isFocusable = false
        editText_wbFormInput.setOnClickListener {
            clearWindowFocus()
            onDatePickerClickListener?.invoke()
        }
    }

    private fun setupCPF() {
        editText_wbFormInput.inputType = InputType.TYPE_CLASS_NUMBER
        // Each N is a digit slot filled as the user types, so typing 12345678901 shows
        // 123.456.789-01.
        val maskCpf = SimpleMaskFormatter("NNN.NNN.NNN-NN")
        val watcherCPF = MaskTextWatcher(editText_wbFormInput, maskCpf)
        editText_wbFormInput.addTextChangedListener(watcherCPF)
    }

    private fun setupPhoneNumber() {
        editText_wbFormInput.inputType = InputType.TYPE_CLASS_NUMBER
        // With this mask, typing 11987654321 is shown as (11) 98765-4321.
        val maskPhoneNumber = SimpleMaskFormatter("(NN) NNNNN-NNNN")
        val watcherPhoneNumber = MaskTextWatcher(editText_wbFormInput, maskPhoneNumber)
        editText_wbFormInput.addTextChangedListener(watcherPhoneNumber)
    }

    private fun setupNumber() {
        editText_wbFormInput.inputType = InputType.TYPE_CLASS_NUMBER
    }

    private fun setupCompleteName() {
        // Combines the text class with word capitalisation and the person-name variation.
        editText_wbFormInput.inputType =
            InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_CLASS_TEXT
    }

    private fun setupEmail() {
        editText_wbFormInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
    }

    private fun setupOthers() {
        editText_wbFormInput.inputType = InputType.TYPE_CLASS_TEXT
    }

    private fun setupInfoContent() {
        if (infoContent != null) {
            imageView_wbFormInput_info.setVisible()
            imageView_wbFormInput_info.setOnClickListener {
                openInfoBottomSheet()
            }
        }
    }


    private fun setupEditTextAutoCleanError() {
        editText_wbFormInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //On text edited, clean any input error
                if (textInputLayout_wbFormInput.error != null) inputError = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setupEditTextFocusChange() {
        editText_wbFormInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onFocusOutListener?.invoke()
        }
    }

    private fun setupEditTextDrawablePadding() {
        // Reserves end space for the icons: info plus dropdown gives 2 × 38dp, either one alone
        // gives 38dp, and neither keeps the current end padding.
        val correctPadding = if (infoContent != null) {
            if (inputType == InputContentType.LIST_PICKER)
                (getDp(38) * 2) else getDp(38)
        } else {
            if (inputType == InputContentType.LIST_PICKER)
                getDp(38) else editText_wbFormInput.paddingEnd
        }
        editText_wbFormInput.setPadding(
            editText_wbFormInput.paddingLeft,
            editText_wbFormInput.paddingTop,
            correctPadding,
            editText_wbFormInput.paddingBottom
        )
    }

    private fun setupEditTextImeAction() {
        // Returning true consumes the action, and the apply block then clears focus and hides the
        // keyboard; other actions return false and keep the default handling.
        editText_wbFormInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> true
                EditorInfo.IME_ACTION_UNSPECIFIED -> true
                EditorInfo.IME_ACTION_DONE -> true
                EditorInfo.IME_ACTION_GO -> true
                else -> false
            }.apply {
                if (this == true) {
                    editText_wbFormInput.clearFocus()
                    this@WBFormInput.hideKeyboard()
                }
            }
        }
    }

    /**
     * Utils
     */
    private fun openInfoBottomSheet() {
        // The hint is read back from the layout, so it must be present there as well as the info
        // text.
        if (inputHint == null || infoContent == null) throw InvalidPropertiesFormatException("You should set inputHint and infoContent to open Info Bottom Sheet")
        val fragmentManager = getFragmentManager(context)
        fragmentManager?.let {
            InfoPanelBottomSheet.build(inputHint!!, infoContent!!).show(it)
        } ?: run {
            onInfoClickBackupListener?.invoke()
        }
    }

    /**
     * Recursively unwraps appcompat ContextThemeWrapper layers until it reaches an
     * AppCompatActivity; any other context type yields null.
     */
    private fun getFragmentManager(context: Context): FragmentManager? = when (context) {
        is AppCompatActivity -> context.supportFragmentManager
        is ContextThemeWrapper -> getFragmentManager(context.baseContext)
        else -> null
    }


    /**
     * Allowed only on date-picker fields; it clears the error first and then writes the date in
     * the BR format.
     */
    fun setDateText(date: Date) {
        if (inputType != InputContentType.DATE_PICKER) throw IncompatibleInputCallbackException("inputType")
        inputError = null
        editText_wbFormInput.setText(date.toSupportedDateFormat(SupportedDateFormat.BR))
    }

    /**
     * Adds a caller's watcher alongside the internal ones; to remove it, pass the same instance to
     * removeTextChangeListener.
     */
    fun addTextChangeListener(watcher: TextWatcher) {
        editText_wbFormInput.addTextChangedListener(watcher)
    }

    fun removeTextChangeListener(watcher: TextWatcher) {
        editText_wbFormInput.removeTextChangedListener(watcher)
    }

    private fun clearWindowFocus() {
        // Only a context that is itself an Activity is handled; for a wrapped context this does
        // nothing.
        val activity = context as? Activity
        activity?.window?.decorView?.clearFocus()
    }

    /**
     * Internal used classes
     */
    enum class InputContentType(
        val attrValue: Int
    ) {
        /**
         * Each attrValue matches the integer used in the inputContentType XML attribute; -1 is the
         * fallback when the attribute is absent.
         */
        UNDEFINED(-1),
        LIST_PICKER(0),
        DATE_PICKER(1),
        COMPLETE_NAME(2),
        PHONE_NUMBER(3),
        CPF(4),
        EMAIL(5),
        TEXT(6),
        NUMBER(7);

        companion object {
            fun fromAttrsValue(attrs: TypedArray): InputContentType {
                values().forEach { inputContentType ->
                    if (inputContentType.attrValue == attrs.getInteger(R.styleable.WBFormInput_inputContentType, UNDEFINED.attrValue)) {
                        return inputContentType
                    }
                }
                // Reached only when the attribute holds an integer that no constant declares, such
                // as 9, so construction fails.
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }
}
