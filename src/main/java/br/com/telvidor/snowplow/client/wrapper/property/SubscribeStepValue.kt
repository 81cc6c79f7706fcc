/*
 * Pairs plan periods and payment methods with fixed snake_case strings in `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SubscribeStepValue(val value: String) {
    MONTHLY("monthly"),
    ANNUALLY("annually"),
    CREDIT_CARD("credit_card"),
    BANK_SLIP("bank_slip")
}
