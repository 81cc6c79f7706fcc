/*
 * Numbers subscription steps with fixed integers 1 through 18 in `value`, ascending in declaration
 * order. Each value equals ordinal plus one, but `value` is the number to read.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SubscribeStepNumPropValue(val value: Int) {
    LOADING_START(1),
    LOADING_RESULT(2),
    SUBSCRIBE_START(3),
    SUBSCRIBE_RESULT(4),
    USER_CARD_NUMBER(5),
    USER_CARD_EXPIRATION(6),
    USER_CARD_CVV(7),
    USER_CARD_NAME(8),
    USER_CPF(9),
    USER_COUPON(10),
    USER_INSTALLMENTS(11),
    USER_NAME_BANK_SLIP(12),
    USER_CPF_BANK_SLIP(13),
    USER_CELLPHONE_BANK_SLIP(14),
    USER_POSTAL_CODE_BANK_SLIP(15),
    USER_ADDRESS_BANK_SLIP(16),
    USER_ADDRESS_NUMBER_BANK_SLIP(17),
    USER_ADDRESS_COMPLEMENT_BANK_SLIP(18)
}
