/*
 * Calls RegisterDataValidator's checks directly, with the application context for their messages.
 * Each check returns a result that either holds the accepted value in success or sets error. The
 * examples show how values are reshaped: an e-mail is trimmed, a full name is split into first
 * name and the rest, a CPF loses its punctuation, and an empty phone number is accepted as empty.
 * A second test maps sample passwords to strength levels.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register

import br.com.telvidor.medprescricao.v7.presentation.ui.commons.view.PasswordStrength
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RegisterDataValidatorTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun `the form's checks keep the values the server takes and refuse the rest`() {
        with(RegisterDataValidator) {
            assertEquals("ana@example.com", validateEmail(context, " ana@example.com ").success)
            assertNotNull(validateEmail(context, "ana@example").error)
            assertNotNull(validatePassword(context, "12345").error)
            assertEquals("Ana" to "Maria Souza", validateCompleteName(context, "Ana Maria Souza").success)
            assertNotNull(validateCompleteName(context, "Ana").error)
            assertNotNull(validateBirthday(context, "31/02/1990").error)
            assertEquals("52998224725", validateCPF(context, "529.982.247-25").success)
            assertNotNull(validateCPF(context, "111.111.111-11").error)
            assertEquals("", validateCellNumber(context, "").success)
            assertNotNull(validateCellNumber(context, "1191234").error)
        }
    }

    @Test
    fun `the password's strength counts letters, digits, and symbols or both cases`() {
        // Letters alone give WEAK, letters with digits give MODERATE, and adding either an
        // upper-case letter or a symbol to those gives STRONG.
        assertEquals(listOf(PasswordStrength.WEAK, PasswordStrength.MODERATE, PasswordStrength.STRONG, PasswordStrength.STRONG),
            listOf("abcdef", "abc123", "Abc123", "abc12!").map(RegisterDataValidator::getPasswordStrength))
    }
}
