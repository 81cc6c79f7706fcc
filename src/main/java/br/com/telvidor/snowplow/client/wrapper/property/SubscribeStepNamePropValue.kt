/*
 * Enumerates the named steps of a subscription flow, from plan choice, loading and result screens
 * to single form fields for address, card and personal data. Each step is paired with a fixed
 * snake_case string in `value`. The enum holds data only, with no methods and no lookup from a
 * string back to a constant.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SubscribeStepNamePropValue(val value: String) {
    PLAN_CHOICE("plan_choice"),
    SUBSCRIBE_SUCCESS("subscribe_success"),
    SUBSCRIBE_ERROR("subscribe_error"),
    SUBSCRIBE_LOADING("subscribe_loading"),
    SUBSCRIBE_LOADING_SUCCESS("subscribe_loading_success"),
    SUBSCRIBE_LOADING_ERROR("subscribe_loading_error"),
    USER_CPF("user_cpf"),
    USER_ADDRESS_STREET("user_address_street"),
    USER_ADDRESS_NUMBER("user_address_number"),
    USER_ADDRESS_NO_NUMBER("user_address_no_number"),
    /**
     * This string differs from the constant's name, so callers must read `value` and not `name`:
     * this constant yields user_address_zip_code.
     */
    USER_ADDRESS_POSTAL_CODE("user_address_zip_code"),
    USER_ADDRESS_NEIGHBORHOOD("user_address_neighborhood"),
    USER_ADRESS_STATE("user_adress_state"),
    USER_ADRESS_DISTRICT("user_adress_district"),
    USER_ADDRESS_CITY("user_address_city"),
    SPLIT_OPTION("split_option"),
    PROMOTIONAL_CODE("promotional_code"),
    SUBSCRIBE_FORM_SUBMIT("subscribe_form_submit"),
    SUBSCRIBE_FORM_RETURN("subscribe_form_return"),
    SUBSCRIBE_TERMS_OF_USE("subscribe_terms_of_use"),
    SUBSCRIBE_HELP_CENTER("subscribe_help_center"),
    SUBSCRIBE_SCREEN_RETURN("subscribe_screen_return"),
    SUBSCRIBE_RECOVER_SUBSCRIPTION("subscribe_recover_subscription"),
    USER_CARD_NUMBER("user_card_number"),
    USER_CARD_EXPIRATION("user_card_expiration"),
    USER_CARD_CVV("user_card_cvv"),
    USER_CARD_NAME("user_card_name"),
    USER_COUPON("user_coupon"),
    USER_FULL_NAME("user_full_name"),
    USER_PHONE_NUMBER("user_phone_number"),
    USER_ADDRESS_COMPLEMENT("user_address_complement"),
    USER_INSTALLMENTS("user_installments")
}
