/*
 * A password field view that inflates its own layout, reads its settings from XML attributes, and
 * wires an edit text with a show/hide toggle, a length filter, focus callbacks and keyboard
 * dismissal. As text changes, the typed password can be graded and drawn as a colored bar and
 * label beside the plain field line, while an error state turns the line red and hides the
 * strength views. The inputError setter picks which of these three states is shown. An optional
 * info icon opens a bottom sheet from the hosting activity's fragment manager, or calls a fallback
 * callback when no activity is found.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.view

import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.dp
import br.com.telvidor.medprescricao.v7.presentation.extensions.setTextStyle
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.hideKeyboard
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector.InfoPanelBottomSheet
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterDataValidator

import com.google.android.material.textfield.TextInputLayout

import kotlinx.android.synthetic.main.input_password_form_whitebook.view.*

import java.util.InvalidPropertiesFormatException

class WBPasswordInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Assignment throws unless inputDetails was given in XML, so this must be set only on views
     * whose layout declares that attribute.
     */
    var onInfoClickBackupListener: (() -> Unit)? = null
        set(callback) {
            if (infoContent == null) throw IncompatibleInputCallbackException("inputDetails")
            field = callback
        }

    var checkStrength = false
    private var infoContent: String? = null
    var inputError: String? = null
        /**
         * The JVM setter name is changed so it does not clash with the explicit setInputError
         * function below. Setting null falls back to the strength display when checkStrength is
         * on, or hides it otherwise.
         */
        @JvmName("assignInputError") set(errorText) {
            field = errorText
            textInputLayout_wbPasswordInput.error = errorText
            if (errorText != null) showError() else
                if (checkStrength) showPasswordStrength() else hidePasswordStrength()
        }
    /**
     * The backing field is written but the getter reads back from the layout, so the layout's hint
     * is what is returned.
     */
    var inputHint: String? = null
        set(value) {
            field = value
            textInputLayout_wbPasswordInput.hint = value
        }
        get() = textInputLayout_wbPasswordInput.hint?.toString()
    var inputRequirement: String? = null
        set(value) {
            field = value
            textview_wbPasswordInput_requirement.text = value
        }
        get() = "${textview_wbPasswordInput_requirement.text}"
    /**
     * Reading returns the edit text's current content as a string, so it is never null even though
     * the type allows it.
     */
    var inputText: String? = null
        set(value) {
            field = value
            textInputEditText_wbPasswordInput.setText(value)
        }
        get() = "${textInputEditText_wbPasswordInput.text}"
    var minLength = 0
    var onFocusInListener: (() -> Unit)? = null
    /**
     * Renamed for the same reason as inputError, so the function-style setter below can exist
     * alongside it.
     */
    @set:JvmName("assignOnFocusOutListener")
    var onFocusOutListener: (() -> Unit)? = null

    /** The access step sets these as functions. */
    fun setInputError(error: String?) { inputError = error }
    fun setOnFocusOutListener(listener: () -> Unit) { onFocusOutListener = listener }
    var maxLength = 128

    /**
     * The layout must be inflated before the attributes are read, because the hint and requirement
     * setters write straight into the inflated views.
     */
    init {
        View.inflate(context, R.layout.input_password_form_whitebook, this)
        attrs?.apply { extractAttrs(this) }

        setupViews()
    }

    /**
     * maxLength and checkStrength are read here, before setupViews runs, so the length filter and
     * initial strength state use the XML values. Unset attributes keep the current defaults.
     */
    private fun extractAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WBPasswordInput)
        infoContent = typedArray.getString(R.styleable.WBPasswordInput_inputDetails)
        inputHint = typedArray.getString(R.styleable.WBPasswordInput_inputHint)
        inputRequirement = typedArray.getString(R.styleable.WBPasswordInput_requirement)
        maxLength = typedArray.getInt(R.styleable.WBPasswordInput_maxLength, maxLength)
        minLength = typedArray.getInt(R.styleable.WBPasswordInput_minLength, minLength)
        checkStrength = typedArray.getBoolean(R.styleable.WBPasswordInput_checkStrength, false)
        typedArray.recycle()
    }

    private fun hidePasswordStrength() {
        updateInputLine(0)
        textview_wbPasswordInput_strength.setGone()
        textview_wbPasswordInput_requirement.setGone()
        linearlayout_wbPasswordInput_strength.setGone()
        view_wbPasswordInput_field_line.setBackgroundColor(ContextCompat.getColor(context, R.color.wb_F4F3F6))
    }

    private fun showError() {
        updateInputLine(0)
        textview_wbPasswordInput_strength.setGone()
        textview_wbPasswordInput_requirement.setGone()
        view_wbPasswordInput_field_line.setBackgroundColor(ContextCompat.getColor(context, R.color.wb_ED4D4D))
    }

    /**
     * The line is reset to the neutral color first, undoing a red error color left by showError.
     */
    private fun showPasswordStrength() {
        view_wbPasswordInput_field_line.setBackgroundColor(ContextCompat.getColor(context, R.color.wb_F4F3F6))

        val strength = calculatePasswordStrength()
        when (strength) {
            PasswordStrength.EMPTY -> {
                updateInputLine(strength.ordinal)
                textview_wbPasswordInput_strength.setGone()
            }
            else -> {
                // The strength's ordinal is used as the colored bar's layout weight.
                updateInputLine(strength.ordinal)
                view_wbPasswordInput_strength.setBackgroundColor(ContextCompat.getColor(context, strength.textColorId))
                textview_wbPasswordInput_strength.setTextStyle(strength.styleRes)
                textview_wbPasswordInput_strength.text = context.getString(strength.textRes)
                textview_wbPasswordInput_strength.setVisible()
                textview_wbPasswordInput_requirement.setVisible()
                view_wbPasswordInput_strength.setVisible()
            }
        }
    }

    // The colored strength bar and the plain field line share a total weight of 3
    private fun updateInputLine(colorLineWeight: Int) {
        val colorParams = view_wbPasswordInput_strength.layoutParams as LinearLayout.LayoutParams
        colorParams.weight = colorLineWeight.toFloat()
        view_wbPasswordInput_strength.layoutParams = colorParams

        val fieldParams = view_wbPasswordInput_field_line.layoutParams as LinearLayout.LayoutParams
        fieldParams.weight = 3F - colorLineWeight
        view_wbPasswordInput_field_line.layoutParams = fieldParams
    }

    /**
     * Text shorter than minLength counts as EMPTY. For example, with minLength 8, "abc" is not
     * graded and the strength label stays hidden.
     */
    private fun calculatePasswordStrength(): PasswordStrength {
        val text = textInputEditText_wbPasswordInput.text?.toString()
        return if (text.isNullOrEmpty() || text.length < minLength)
            PasswordStrength.EMPTY
        else
            RegisterDataValidator.getPasswordStrength(text)
    }

    /**
     * Strength views start hidden only when grading is off; otherwise they appear once text
     * changes.
     */
    private fun setupViews() {
        setupInfoContent()
        setupEditText()

        if (!checkStrength)
            hidePasswordStrength()
    }

    /**
     * Without inputDetails the icon is never made visible and has no click handler.
     */
    private fun setupInfoContent() {
        if (infoContent != null) {
            imageView_wbPasswordInput_info.setVisible()
            imageView_wbPasswordInput_info.setOnClickListener { openInfoBottomSheet() }
        }
    }

    private fun setupEditText() {
        textInputEditText_wbPasswordInput.transformationMethod = PasswordTransformationMethod()
        // The filter uses the value of maxLength at construction time only, so later changes to
        // the property do not reach it.
        textInputEditText_wbPasswordInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        textInputLayout_wbPasswordInput.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        textInputLayout_wbPasswordInput.setEndIconDrawable(R.drawable.password_toggle)
        setupEditTextDrawablePadding()
        setupEditTextAutoCleanError()
        setupEditTextFocusChange()
        setupEditTextImeAction()
    }

    /**
     * Typing clears a shown error through the inputError setter, which already redraws the
     * strength. The second call then redraws it again with the current text.
     */
    private fun setupEditTextAutoCleanError() {
        textInputEditText_wbPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (textInputLayout_wbPasswordInput.error != null) {
                    inputError = null
                }
                if (checkStrength) {
                    showPasswordStrength()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupEditTextFocusChange() {
        textInputEditText_wbPasswordInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFocusInListener?.invoke()
            } else {
                onFocusOutListener?.invoke()
            }
        }
    }

    /**
     * The 38dp end padding is applied under the same condition that shows the info icon; otherwise
     * the edit text's own end padding is kept.
     */
    private fun setupEditTextDrawablePadding() {
        val paddingEnd = if (infoContent != null) 38.dp else textInputEditText_wbPasswordInput.paddingEnd
        textInputLayout_wbPasswordInput.setPadding(
            textInputEditText_wbPasswordInput.paddingLeft,
            textInputEditText_wbPasswordInput.paddingTop,
            paddingEnd,
            textInputEditText_wbPasswordInput.paddingBottom
        )
    }

    /**
     * Returning true consumes the action, so for these four actions the keyboard's default
     * next/done behavior does not run after focus is cleared.
     */
    private fun setupEditTextImeAction() {
        textInputEditText_wbPasswordInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
            ) {
                textInputEditText_wbPasswordInput.clearFocus()
                hideKeyboard()
                true
            } else
                false
        }
    }

    /**
     * The hint and info text become the bottom sheet's content, so both are required. Without a
     * reachable activity, the optional backup callback runs instead, or nothing happens if it is
     * unset.
     */
    private fun openInfoBottomSheet() {
        if (inputHint == null || infoContent == null) throw InvalidPropertiesFormatException("You should set inputHint and infoContent to open Info Bottom Sheet")

        val fragmentManager = getFragmentManager(context)
        if (fragmentManager != null) InfoPanelBottomSheet.build(inputHint!!, infoContent!!).show(fragmentManager)
        else onInfoClickBackupListener?.invoke()
    }

    /**
     * Walks down the chain of wrapped base contexts until an AppCompatActivity is found. The
     * activity case must come first, because an activity is itself a ContextWrapper and would
     * otherwise be unwrapped past.
     */
    private fun getFragmentManager(context: Context): FragmentManager? {
        return when (context) {
            is AppCompatActivity -> context.supportFragmentManager
            is ContextWrapper -> getFragmentManager(context.baseContext)
            else -> null
        }
    }
}
