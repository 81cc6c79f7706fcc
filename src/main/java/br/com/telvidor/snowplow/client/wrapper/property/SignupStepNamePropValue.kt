/*
 * Signup steps that SignupEvent writes under step_name, each constant carrying the exact payload
 * string; most strings are the constant name in lowercase.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SignupStepNamePropValue(val value: String) {
    USER_FIRST_NAME("user_first_name"),
    USER_LAST_NAME("user_last_name"),
    USER_BIRTH("user_birth"),
    USER_NATIONALITY("user_nationality"),
    USER_PHONE("user_phone"),
    USER_CPF("user_cpf"),
    USER_EMAIL("user_email"),
    USER_EMAIL_CONFIRM("user_email_confirm"),
    USER_PASSWORD("user_password"),
    USER_PASSWORD_CONFIRM("user_password_confirm"),
    USER_WORK_LOCATION("user_work_location"),
    USER_FORMATION_DEGREE("user_formation_degree"),
    USER_GRADUATION("user_graduation"),
    USER_UNIVERSITY("user_university"),
    /**
     * This string drops the user_ prefix: USER_ADDRESS_STATE sends address_state, unlike the
     * entries around it.
     */
    USER_ADDRESS_STATE("address_state"),
    USER_PROFESSIONAL_ID("user_professional_id"),
    USER_OCCUPATION_AREA("user_occupation_area"),
    USER_MEDICAL_FORMATION("user_medical_formation"),
    USER_SPECIALTY("user_specialty"),
    OPT_TERMS_AGREEMENT("opt_terms_agreement"),
    SIGNUP_FORM_SUBMIT("signup_form_submit"),
    SIGNUP_SUCCESS("signup_success"),
    SIGNUP_ERROR("signup_error"),
    USER_FULL_NAME("user_full_name"),
    NEXT_SCREEN("next_screen"),
    BACK_SCREEN("back_screen"),
    USER_COUNCIL_NUMBER("user_council_number"),
    USER_FORMATION_YEAR("user_formation_year"),
    USER_SPECIALTY_OR_INTEREST("user_specialty_or_interest"),
    /**
     * SUBMIT, SUCCESS and ERROR send plain strings that differ from signup_form_submit,
     * signup_success and signup_error, so the two sets show up as separate values in the data.
     */
    SUBMIT("submit"),
    SUCCESS("success"),
    ERROR("error")
}
