package br.com.telvidor.medprescricao.v7.presentation.ui.register

import android.content.Context
import android.util.Patterns

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.validators.CPFUtil
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.presentation.extensions.splitCompleteName
import br.com.telvidor.medprescricao.v7.presentation.extensions.validateCellNumber
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.PasswordStrength

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The sign-up form's checks: each gives the value to keep as success, or the message to show on the
 * field as error. An empty required field gives R.string.required_field.
 */
object RegisterDataValidator {

    /** The server's id of Brazil, the one country with CPF, states and cell numbers. */
    private const val BRAZIL_ID = 33
    private const val PASSWORD_MIN_LENGTH = 6

    fun validateEmail(context: Context, email: String): ResultWrapper<String, String> = required(context, email.trim()) {
        if (Patterns.EMAIL_ADDRESS.matcher(it).matches()) ResultWrapper(it)
        else ResultWrapper(error = context.getString(R.string.register_invalid_email))
    }

    fun validatePassword(context: Context, password: String): ResultWrapper<String, String> = required(context, password) {
        if (it.length >= PASSWORD_MIN_LENGTH) ResultWrapper(it)
        else ResultWrapper(error = context.getString(R.string.register_password_requirement))
    }

    /** The first name and the rest, from a name of at least two words. */
    @Suppress("DEPRECATION")
    fun validateCompleteName(context: Context, completeName: String): ResultWrapper<Pair<String, String>, String> =
        required(context, completeName.trim()) {
            try {
                ResultWrapper(it.splitCompleteName())
            } catch (exception: Exception) {
                ResultWrapper(error = exception.message)
            }
        }

    /** A day in the BR format (dd/MM/yyyy), as the date picker writes it. */
    fun validateBirthday(context: Context, birthday: String): ResultWrapper<String, String> = required(context, birthday) {
        try {
            SimpleDateFormat(SupportedDateFormat.BR.pattern, Locale.US).apply { isLenient = false }.parse(it)
            ResultWrapper(it)
        } catch (exception: ParseException) {
            ResultWrapper(error = context.getString(R.string.register_invalid_birthday))
        }
    }

    /** The CPF's digits, when its check digits hold. */
    fun validateCPF(context: Context, cpf: String): ResultWrapper<String, String> = required(context, cpf) {
        if (CPFUtil.myValidateCPF(it)) ResultWrapper(it.filter(Char::isDigit))
        else ResultWrapper(error = context.getString(R.string.register_invalid_cpf))
    }

    /** The cell number is optional (only Brazil asks for one); one given has its area code and number. */
    @Suppress("DEPRECATION")
    fun validateCellNumber(context: Context, cellNumber: String): ResultWrapper<String, String> =
        if (cellNumber.isEmpty() || cellNumber.validateCellNumber()) ResultWrapper(cellNumber)
        else ResultWrapper(error = context.getString(R.string.register_invalid_cell_number))

    fun isBRCountry(countryId: Int?): Boolean = countryId == BRAZIL_ID

    /** One point each for letters, digits, and symbols or both letter cases. */
    fun getPasswordStrength(text: String): PasswordStrength = PasswordStrength.bySum(
        listOf(text.any(Char::isLetter), text.any(Char::isDigit),
            text.any { !it.isLetterOrDigit() } || (text.any(Char::isUpperCase) && text.any(Char::isLowerCase))).count { it }
    )

    private fun <T> required(context: Context, value: String, check: (String) -> ResultWrapper<T, String>): ResultWrapper<T, String> =
        if (value.isEmpty()) ResultWrapper(error = context.getString(R.string.required_field)) else check(value)
}
