package br.com.telvidor.medprescricao.commom.validators

/**
 * The Brazilian CPF check: eleven digits (a mask such as 123.456.789-09 is ignored), not all the
 * same, whose last two are the check digits of those before them.
 */
object CPFUtil {
    fun myValidateCPF(cpf: String): Boolean {
        val digits = cpf.filter(Char::isDigit).map { it - '0' }
        if (digits.size != 11 || digits.distinct().size == 1) return false
        // The check digit of the first n digits, weighted n + 1 down to 2.
        fun checkDigit(n: Int) = digits.take(n).mapIndexed { i, d -> d * (n + 1 - i) }.sum() * 10 % 11 % 10
        return checkDigit(9) == digits[9] && checkDigit(10) == digits[10]
    }
}
