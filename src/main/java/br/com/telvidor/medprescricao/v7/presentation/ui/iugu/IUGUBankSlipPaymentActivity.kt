/*
 * Runs a bank-slip checkout screen: it collects name, CPF, cell number and address, validates
 * them, and asks IUGUCheckoutViewModel to subscribe the user to a plan paid by bank slip. On
 * creation it reads the flow moment, content id and offer id from the intent extras or saved
 * state, wires input masks, live re-validation and focus-out tracking, then observes four
 * view-model LiveData streams. The logged-in user arrives first and triggers the plan request for
 * offerId, and a loaded plan fills the summary and only then arms the finish button. Leaving the
 * postal code field requests the full address, which either locks the address field with the
 * looked-up value or clears it for typing by hand. Submitting validates in a fixed order, builds
 * or updates completeAddress, and routes the outcome to a success screen or a fullscreen error
 * dialog.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.extensions.formatToBRCurrency
import br.com.telvidor.medprescricao.commom.extensions.toBigDecimalBRCurrency
import br.com.telvidor.medprescricao.commom.validators.CPFUtil
import br.com.telvidor.medprescricao.extensions.showToast
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.removeCellNumberMask
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.splitCompleteName
import br.com.telvidor.medprescricao.v7.presentation.extensions.validateCellNumber as isCellNumberValid
import br.com.telvidor.medprescricao.v7.presentation.extensions.validatePostalCode as isPostalCodeValid
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepValue
import com.github.rtoshiro.util.format.SimpleMaskFormatter
import com.github.rtoshiro.util.format.text.MaskTextWatcher
import kotlinx.android.synthetic.main.activity_iugubank_slip_payment.*
import org.koin.android.viewmodel.ext.android.viewModel

class IUGUBankSlipPaymentActivity : AppCompatActivity() {

    /**
     * Defaults stay in place when neither the intent extras nor the saved bundle carries the key:
     * an empty string here and -1 for the two ids below.
     */
    private var flowMoment = ""
    private var contentId: Int = -1
    private var offerId: Int = -1

    /**
     * Both are set by the LiveData handlers, plan on a successful plan load and user on a non-null
     * logged user; reading either earlier throws, which is why the finish button is only wired
     * once both exist.
     */
    private lateinit var plan: PlanModel
    private lateinit var user: User

    /**
     * Kept as fields so the delegating TextWatchers below can forward every callback to the same
     * mask instance.
     */
    private lateinit var cellNumberMask: MaskTextWatcher
    private lateinit var cpfMask: MaskTextWatcher

    /**
     * Holds the address from a successful postal-code lookup; it is reset to null when the lookup
     * fails or is empty, and built from the typed fields at submit time if still null.
     */
    private var completeAddress: CompleteAddressModel? = null

    /**
     * Supplied through Koin's viewModel delegate, so it is tied to this activity's lifecycle.
     */
    val viewModel: IUGUCheckoutViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iugubank_slip_payment)
        // Params must be read before observeStates, because the logged-user handler uses offerId
        // to request the plan.
        checkNecessaryParams(savedInstanceState)
        setUpToolbar()
        configTextChangedListener()
        configFocusOut()
        observeStates()
    }

    /**
     * Saves the three ids so a recreated activity without intent extras can still restore them in
     * the validate methods below.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FLOW_MOMENT, flowMoment)
        outState.putInt(CONTENT_ID, contentId)
        outState.putInt(OFFER_ID, offerId)
    }

    /**
     * The toolbar's up arrow behaves like the system back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun checkNecessaryParams(savedInstanceState: Bundle?) {
        validateFlowMomentReceived(savedInstanceState)
        validateContentIdReceived(savedInstanceState)
        validateOfferIdReceived(savedInstanceState)
    }

    /**
     * Intent extras win: the saved bundle is consulted only when the intent has no extras at all,
     * and if the chosen bundle lacks the key the field keeps its default. The non-null assertion
     * throws if the key is present but mapped to null.
     */
    private fun validateFlowMomentReceived(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey(FLOW_MOMENT)) {
                flowMoment = extras.getString(FLOW_MOMENT)!!
                return
            }
        } else if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(FLOW_MOMENT)) {
                flowMoment = savedInstanceState.getString(FLOW_MOMENT)!!
                return
            }
        }
    }

    /**
     * Same precedence as validateFlowMomentReceived, for contentId.
     */
    private fun validateContentIdReceived(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey(CONTENT_ID)) {
                contentId = extras.getInt(CONTENT_ID)
                return
            }
        } else if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONTENT_ID)) {
                contentId = savedInstanceState.getInt(CONTENT_ID)
                return
            }
        }
    }

    /**
     * Same precedence as validateFlowMomentReceived, for offerId, which the plan request depends
     * on.
     */
    private fun validateOfferIdReceived(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey(OFFER_ID)) {
                offerId = extras.getInt(OFFER_ID)
                return
            }
        } else if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(OFFER_ID)) {
                offerId = savedInstanceState.getInt(OFFER_ID)
                return
            }
        }
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Logs the message as a Throwable, shows it to the user and closes the screen, used when the
     * screen cannot continue without a user or plan.
     */
    private fun logErrorAndFinish(message: String) {
        logTimber().e(Throwable(message))
        showToast(message)
        finish()
    }

    private fun configTextChangedListener() {
        // Each field re-validates while typing only if it already shows an error, so an error
        // clears as soon as the input becomes valid, yet nothing is flagged before the first
        // submit or earlier failure.
        text_input_edit_complete_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text_input_layout_complete_name.error.isNullOrEmpty()) {
                    validateCompleteName(charSequence.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) { /* Do nothing here */
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Do nothing here */
            }
        })

        // The mask reformats digits as they are typed, e.g. 12345678901 becomes 123.456.789-01;
        // the wrapper forwards all three callbacks so the mask sees the full edit cycle before
        // validation runs.
        cpfMask = MaskTextWatcher(text_input_edit_cpf, SimpleMaskFormatter("NNN.NNN.NNN-NN"))
        text_input_edit_cpf.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cpfMask.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                cpfMask.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Mask first, then validation, so the check runs on the text as the mask leaves
                // it.
                cpfMask.onTextChanged(charSequence, start, before, count)
                if (!text_input_layout_cpf.error.isNullOrEmpty()) {
                    validateCPF(charSequence.toString())
                }
            }
        })

        // Same pattern as the CPF field, e.g. 11987654321 becomes (11) 98765-4321;
        // getCellNumberValue strips this mask again before submission.
        cellNumberMask = MaskTextWatcher(text_input_edit_cellphone_number, SimpleMaskFormatter("(NN) NNNNN-NNNN"))
        text_input_edit_cellphone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cellNumberMask.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                cellNumberMask.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                cellNumberMask.onTextChanged(charSequence, start, before, count)
                if (!text_input_layout_cellphone_number.error.isNullOrEmpty()) {
                    validateCellNumber(charSequence.toString())
                }
            }
        })

        // Postal code, address and address number have no mask, only the error-driven
        // re-validation.
        text_input_edit_postal_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text_input_layout_postal_code.error.isNullOrEmpty()) {
                    validatePostalCode(charSequence.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) { /* Do nothing here */
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Do nothing here */
            }
        })

        text_input_edit_address.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text_input_layout_address.error.isNullOrEmpty()) {
                    validateAddress(charSequence.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) { /* Do nothing here */
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Do nothing here */
            }
        })

        text_input_edit_address_number.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text_input_layout_address_number.error.isNullOrEmpty()) {
                    validateAddressNumber(charSequence.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) { /* Do nothing here */
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Do nothing here */
            }
        })
    }

    /**
     * Each listener reports a subscribe-step tracking event when its field loses focus with text
     * in it, then runs its block.
     */
    private fun configFocusOut() {
        text_input_edit_complete_name.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getCompleteNameValue(),
                SubscribeStepNamePropValue.USER_FULL_NAME,
                SubscribeStepNumPropValue.USER_NAME_BANK_SLIP
            ) {
                logTimber().i("onClickInsertCardNumbers")
            }
        }
        text_input_edit_cpf.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getCpfValue(),
                SubscribeStepNamePropValue.USER_CPF,
                SubscribeStepNumPropValue.USER_CPF_BANK_SLIP
            ) {
                logTimber().i("onClickInsertCardNumbers")
            }
        }
        text_input_edit_cellphone_number.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getCellNumberValue(),
                SubscribeStepNamePropValue.USER_PHONE_NUMBER,
                SubscribeStepNumPropValue.USER_CELLPHONE_BANK_SLIP
            ) {
                logTimber().i("onClickInsertCellphone")
            }
        }
        text_input_edit_postal_code.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getPostalCodeValue(),
                SubscribeStepNamePropValue.USER_ADDRESS_POSTAL_CODE,
                SubscribeStepNumPropValue.USER_POSTAL_CODE_BANK_SLIP
            ) {
                logTimber().i("onClickInsertPostalCode")
                // Losing focus on a filled postal code starts the address lookup, whose result
                // arrives in handleCompleteAddressViewState; an empty postal code triggers
                // nothing.
                viewModel.getCompleteAddress(getPostalCodeValue())
            }
        }
        text_input_edit_address.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getAddressValue(),
                SubscribeStepNamePropValue.USER_ADDRESS_STREET,
                SubscribeStepNumPropValue.USER_ADDRESS_BANK_SLIP
            ) {
                logTimber().i("onClickInsertAddress")
            }
        }
        text_input_edit_address_number.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getAddressNumberValue(),
                SubscribeStepNamePropValue.USER_ADDRESS_NUMBER,
                SubscribeStepNumPropValue.USER_ADDRESS_NUMBER_BANK_SLIP
            ) {
                logTimber().i("onClickInsertAddressNumber")
            }
        }
        text_input_edit_address_complement.setOnFocusChangeListener { _, hasFocus ->
            sendFocusChangedEvent(
                hasFocus,
                getAddressComplementValue(),
                SubscribeStepNamePropValue.USER_ADDRESS_COMPLEMENT,
                SubscribeStepNumPropValue.USER_ADDRESS_COMPLEMENT_BANK_SLIP
            ) {
                logTimber().i("onClickInsertAddressComplement")
            }
        }

        // Pressing done on the last field clears its focus, which fires the complement focus
        // listener above and so sends its tracking event.
        text_input_edit_address_complement.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                text_input_edit_address_complement.clearFocus()
            }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        false
        }
    }

    /**
     * Shared by all focus listeners: nothing happens on focus gain or when the field is empty, and
     * executeBlock runs only after the tracking event is sent.
     */
    fun sendFocusChangedEvent(
        hasFocus: Boolean,
        text: String,
        stepName: SubscribeStepNamePropValue,
        stepNum: SubscribeStepNumPropValue,
        executeBlock: () -> Unit
    ) {
        if (!hasFocus && text.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(stepName, stepNum)
            executeBlock()
        }
    }

    fun getCompleteNameValue() = text_input_edit_complete_name.text.toString()

    fun getCpfValue() = text_input_edit_cpf.text.toString()

    /**
     * Returns the number with the cell mask removed by removeCellNumberMask; isValidForm instead
     * validates the masked text straight from the field.
     */
    fun getCellNumberValue() = text_input_edit_cellphone_number.text.toString().removeCellNumberMask()

    fun getPostalCodeValue() = text_input_edit_postal_code.text.toString()

    fun getAddressValue() = text_input_edit_address.text.toString()

    fun getAddressNumberValue() = text_input_edit_address_number.text.toString()

    fun getAddressComplementValue() = text_input_edit_address_complement.text.toString()

    /**
     * Fills the plan summary and prefills CPF from the user, so handleLoggedUserViewState must
     * have set user before the plan arrives.
     */
    private fun populateView(plan: PlanModel) {

        if (user.cpf != null) {
            logTimber().i("populating user cpf")
            text_input_edit_cpf.setText(user.cpf)
        }

        // Appends the second subtitle when present, e.g. title Anual with subtitle 12x gives Anual
        // 12x; otherwise the title alone is shown.
        val planTitle = plan.secondSubtitle?.let {
            "${plan.title} $it"
        } ?: plan.title

        logTimber().i("populating plan detail: $planTitle")
        text_plan_detail.text = planTitle

        // A missing final price falls back to the base price, which is parsed with
        // toBigDecimalBRCurrency and formatted with formatToBRCurrency.
        val finalPrice = plan.billing.finalPrice ?: plan.billing.basePrice

        val price = finalPrice.toBigDecimalBRCurrency()
        val formattedPrice = price.formatToBRCurrency(this)

        logTimber().i("populating plan price: $formattedPrice")

        text_plan_value.text = "Por $formattedPrice"
        view_divider_promo_plan_value.setGone()

        // The submit button only works after a plan has loaded, which guarantees plan and user are
        // set when the subscription runs.
        button_finish_payment.setOnClickListener {
            validateFormAndMakeSubscription()
        }
    }

    /**
     * Does nothing on an invalid form beyond the errors shown by isValidForm.
     */
    private fun validateFormAndMakeSubscription() {
        if (isValidForm()) {

            // A looked-up address keeps its fields and only takes the number and complement typed
            // by the user.
            if (completeAddress != null) {
                completeAddress?.apply {
                    number = getAddressNumberValue()
                    complement = getAddressComplementValue()
                }
            } else {
                // Without a lookup result the address is built from the typed postal code,
                // address, number and complement, with the three remaining positions passed as
                // null.
                completeAddress = CompleteAddressModel(
                    getPostalCodeValue(),
                    getAddressValue(),
                    null,
                    null,
                    null,
                    getAddressNumberValue(),
                    getAddressComplementValue()
                )
            }

            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.IUGU_NATIVE_CHECKOUT_SUBSCRIBE_BUTTON.value,
                "iugu_bank_slip_checkout_android",
                plan.id.toString()
            )
            // The non-null assertion holds because both branches above leave completeAddress set;
            // the result arrives through subscriptionBankSlipState.
            viewModel.subscribeWithBankSlip(
                plan.storeId,
                completeAddress!!,
                getCompleteNameValue(),
                getCpfValue(),
                getCellNumberValue()
            )
        }
    }

    /**
     * Stops at the first failing check and logs which one, so after clearAllErrors at most one
     * field shows an error, e.g. an empty CPF and an empty postal code flag only the CPF.
     */
    private fun isValidForm(): Boolean {
        clearAllErrors()

        // The name passes only when both returned parts are non-empty.
        val (firstName, lastName) = validateCompleteName(getCompleteNameValue())
        if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
            if (validateCPF(getCpfValue())) {
                // Reads the masked text directly, and since validateCellNumber accepts an empty
                // value, this step never blocks an empty cell number.
                if (validateCellNumber(text_input_edit_cellphone_number.text?.toString())) {
                    if (validatePostalCode(getPostalCodeValue())) {
                        if (validateAddress(getAddressValue())) {
                            return if (validateAddressNumber(getAddressNumberValue())) {
                                true
                            } else {
                                logTimber().e("invalid address number")
                                false
                            }
                        } else {
                            logTimber().e("invalid address")
                            return false
                        }
                    } else {
                        logTimber().e("invalid postal code")
                        return false
                    }
                } else {
                    logTimber().e("invalid cell number")
                    return false
                }
            } else {
                logTimber().e("invalid cpf")
                return false
            }
        } else {
            logTimber().e("invalid complete name")
            return false
        }
    }

    /**
     * Empty input gets the required-field message; otherwise the value, still masked, is checked
     * with CPFUtil.myValidateCPF.
     */
    private fun validateCPF(cpf: String?): Boolean {
        if (cpf.isNullOrEmpty()) {
            text_input_layout_cpf.error = getString(R.string.required_field)
            return false
        } else {
            if (CPFUtil.myValidateCPF(cpf)) {
                text_input_layout_cpf.error = null
                return true
            } else {
                text_input_layout_cpf.error = "CPF inválido"
                return false
            }
        }
    }

    /**
     * Splitting is done by splitCompleteName; any exception it throws becomes the field error via
     * its message and yields a pair of nulls.
     */
    private fun validateCompleteName(completeName: String?): Pair<String?, String?> {
        return if (!completeName.isNullOrEmpty()) {
            try {
                text_input_layout_complete_name.error = null
                completeName.splitCompleteName()
            } catch (ex: Exception) {
                text_input_layout_complete_name.error = ex.message
                Pair(null, null)
            }
        } else {
            text_input_layout_complete_name.error = getString(R.string.required_field)
            Pair(null, null)
        }
    }

    // An empty cell number is accepted; only a filled-in one is checked
    private fun validateCellNumber(cellNumber: String?): Boolean {
        if (!cellNumber.isNullOrEmpty() && !cellNumber.isCellNumberValid()) {
            text_input_layout_cellphone_number.error = "Número inválido"
            return false
        } else {
            text_input_layout_cellphone_number.error = null
            return true
        }
    }

    /**
     * Same shape as validateCPF: required-field message when empty, otherwise checked with
     * validatePostalCode imported as isPostalCodeValid.
     */
    private fun validatePostalCode(postalCode: String?): Boolean {
        if (postalCode.isNullOrEmpty()) {
            text_input_layout_postal_code.error = getString(R.string.required_field)
            return false
        } else {
            if (postalCode.isPostalCodeValid()) {
                text_input_layout_postal_code.error = null
                return true
            } else {
                text_input_layout_postal_code.error = "CEP inválido"
                return false
            }
        }
    }

    /**
     * Address and address number are only checked for being non-empty.
     */
    private fun validateAddress(address: String?): Boolean {
        return if (address.isNullOrEmpty()) {
            text_input_layout_address.error = getString(R.string.required_field)
            false
        } else {
            text_input_layout_address.error = null
            true
        }
    }

    private fun validateAddressNumber(addressNumber: String?): Boolean {
        return if (addressNumber.isNullOrEmpty()) {
            text_input_layout_address_number.error = getString(R.string.required_field)
            false
        } else {
            text_input_layout_address_number.error = null
            true
        }
    }

    /**
     * Run before each full validation so errors from an earlier attempt do not linger on fields
     * that are no longer checked.
     */
    private fun clearAllErrors() {
        text_input_layout_complete_name.error = null
        text_input_layout_cpf.error = null
        text_input_layout_cellphone_number.error = null
        text_input_layout_postal_code.error = null
        text_input_layout_address.error = null
        text_input_layout_address_number.error = null
    }

    /**
     * Shows the looked-up address as address - district, city and disables the field so the lookup
     * result is submitted unchanged.
     */
    private fun populateCompleteAddress(completeAddressModel: CompleteAddressModel) {
        completeAddressModel.logTimber().i(completeAddressModel.toString())

        text_input_edit_address.setText("${completeAddressModel.address} - ${completeAddressModel.district}, ${completeAddressModel.city}")
        text_input_edit_address.isEnabled = false
    }

    /**
     * Registered with the activity as lifecycle owner, so updates stop when the activity is
     * destroyed.
     */
    private fun observeStates() {
        viewModel.loggedUserState.observe(this, Observer { handleLoggedUserViewState(it) })
        viewModel.bankSlipPlanState.observe(this, Observer { handleBankSlipPlanViewState(it) })
        viewModel.completeAddressState.observe(this, Observer { handleCompleteAddressViewState(it) })
        viewModel.subscriptionBankSlipState.observe(this, Observer { handleSubscriptionViewState(it) })
    }

    /**
     * A null user ends the screen; a valid one is stored and starts the plan load for offerId,
     * chaining the two requests.
     */
    private fun handleLoggedUserViewState(user: User?) {
        if (user != null) {
            this.user = user
            viewModel.getBankSlipPlan(offerId)
        } else {
            logErrorAndFinish("Usuário inválido. Tente novamente ou entre em contato com o suporte.")
        }
    }

    /**
     * Loading shows the progress overlay and every result hides it; an error without a message
     * falls back to the fixed text before finishing.
     */
    private fun handleBankSlipPlanViewState(planViewState: ViewState<PlanModel, String>) {
        if (planViewState is ViewState.Loading) {
            indeterminate_progress_layout.setVisible()
        } else if (planViewState is ViewState.Success) {
            indeterminate_progress_layout.setGone()
            // Assigned before populateView so later submit and success handling can read it.
            plan = planViewState.data
            populateView(planViewState.data)
        } else if (planViewState is ViewState.Error) {
            indeterminate_progress_layout.setGone()
            logErrorAndFinish(planViewState.error ?: "Nenhum plano com pagamento via boleto foi encontrado. Tente novamente ou entre em contato com o suporte.")
        }
    }

    /**
     * Error and Empty both clear and re-enable the address field so it can be typed by hand.
     * completeAddress is cleared as well.
     */
    private fun handleCompleteAddressViewState(completeAddressViewState: ViewState<CompleteAddressModel, Unit>) {
        if (completeAddressViewState is ViewState.Loading) {
            indeterminate_progress_layout.setVisible()
        } else if (completeAddressViewState is ViewState.Success) {
            indeterminate_progress_layout.setGone()
            completeAddress = completeAddressViewState.data
            populateCompleteAddress(completeAddressViewState.data)
        } else if (completeAddressViewState is ViewState.Error || completeAddressViewState is ViewState.Empty) {
            indeterminate_progress_layout.setGone()
            completeAddress = null
            text_input_edit_address.setText("")
            text_input_edit_address.isEnabled = true
        }
    }

    /**
     * Error and Empty are handled the same way, with a failure tracking event and a fullscreen
     * error dialog.
     */
    private fun handleSubscriptionViewState(subscriptionViewState: ViewState<String?, IUGUSubscriptionErrorViewModel?>) {
        if (subscriptionViewState is ViewState.Loading) {
            indeterminate_progress_layout.setVisible()
        } else if (subscriptionViewState is ViewState.Success) {
            indeterminate_progress_layout.setGone()
            handleSubscriptionSuccessState(subscriptionViewState.data)
        } else if (subscriptionViewState is ViewState.Error || subscriptionViewState is ViewState.Empty) {
            indeterminate_progress_layout.setGone()
            WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                SubscribeStepNamePropValue.SUBSCRIBE_ERROR,
                SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
                SubscribeStepValue.BANK_SLIP.value
            )
            // The dialog's button only tracks the retry click and dismisses, leaving the filled
            // form in place for another submit.
            FullscreenMessageDialogFragment.newErrorMessage(
                getString(R.string.ops),
                getString(R.string.bank_slip_payment_error_message),
                textButton = getString(R.string.try_again),
                iconResource = R.drawable.icon_bank_slip_error,
                screenName = "payment_bank_slip_failure_android",
                screenId = "58"
            ).onMessageButtonActionClick {
                WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                    ButtonClickPropValue.TRY_AGAIN.value,
                    "payment_bank_slip_failure_android"
                )
                it.dismiss()
            }.show(supportFragmentManager, "SubscriptionBankSlipError")
        }
    }

    /**
     * Tracks success and opens the success screen with the plan, the user's email, the CPF as
     * typed and the bank slip digitable line, which may be null.
     */
    private fun handleSubscriptionSuccessState(bankSlipDigitableLine: String?) {
        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            SubscribeStepNamePropValue.SUBSCRIBE_SUCCESS,
            SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
            SubscribeStepValue.BANK_SLIP.value
        )
        SuccessSubscriptionActivity.openActivity(this, plan, SubscriptionPaymentMethodModel.BANK_SLIP, user.email, getCpfValue(), bankSlipDigitableLine)
    }

    /**
     * Intent and saved-state keys share these constants, so onSaveInstanceState and the validate
     * methods read what openActivity wrote.
     */
    companion object {
        private const val FLOW_MOMENT = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUBankSlipPaymentActivity.FLOW_MOMENT"
        private const val CONTENT_ID = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUBankSlipPaymentActivity.CONTENT_UID"
        private const val OFFER_ID = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUBankSlipPaymentActivity.OFFER_ID "
        /**
         * Entry point for other screens: packs the arguments into a bundle and starts this
         * activity through Navigator.goToActivity.
         */
        fun openActivity(
            currentActivity: Activity,
            contentId: Int?,
            flowMoment: String,
            offerId: Int
        ) {
            val bundle = Bundle()
            bundle.putString(FLOW_MOMENT, flowMoment)
            // A null contentId is stored as -1, the same value the field defaults to when nothing
            // is received.
            bundle.putInt(CONTENT_ID, contentId ?: -1)
            bundle.putInt(OFFER_ID, offerId)
            Navigator.goToActivity(currentActivity, IUGUBankSlipPaymentActivity::class.java, bundle)
        }
    }
}
