/*
 * Fixed set of button identifiers for click tracking; each constant holds in value the exact
 * string that goes into the event payload.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class ButtonClickPropValue(val value: String) {
    FREE_TASTING_HOME("free_tasting_home"),
    FREE_TASTING_CONTENT("free_tasting_content"),
    /**
     * Names and strings don't always match: these STUDENTS_ entries send
     * offer_intention_..._button, so find uses in the code by constant name and in the tracked
     * data by string.
     */
    STUDENTS_OFFER_INTENTION_SUBMIT("offer_intention_submit_button"),
    STUDENTS_OFFER_INTENTION_DISMISS("offer_intention_dismiss_button"),
    DRUG_PRICE("drug_price"),
    SUBSCRIBE_BUTTON("subscribe_button"),
    IUGU_NATIVE_CHECKOUT_SUBSCRIBE_BUTTON("subscribe_iugu_android"),
    CONTENT_RECOMMENDATION_OPEN("content_recommendation_open"),
    CONTENT_RECOMMENDATION_CLOSE("content_recommendation_close"),
    MANAGE_SUBSCRIPTION("manage_subscription"),
    HOME_NEWS_FEED("home_news_feed"),
    HOME_SEE_MORE("home_see_more"),
    PENDING_SUBSCRIPTION("pending_subscription"),
    SUSPENDED_SUBSCRIPTION("suspended_subscription"),
    PROFILE_TAB_MY_DATA("profile_tab_my_data"),
    PROFILE_TAB_SUBSCRIPTION("profile_tab_subscription"),
    PROFILE_EDIT_REGISTRATION("profile_edit_registration"),
    PROFILE_MANAGE_SUBSCRIPTION("profile_manage_subscription"),
    PROFILE_EDIT_CREDIT_CARD("profile_edit_credit_card"),
    PROFILE_SEE_PLANS("profile_see_plans"),
    PROFILE_GO_HOME("profile_go_home"),
    COPY_BARCODE("copy_barcode"),
    TRY_AGAIN("try_again"),
    PAY_WITH_BANK_SLIP("pay_with_bank_slip"),
    USE_ANOTHER_CREDIT_CARD("use_another_credit_card"),
    GO_TO_FORUM("go_to_forum"),
    RESEND_EMAIL("resend_email"),
    LOGIN_REDIRECT("login_redirect"),
    LOGIN("login"),
    /**
     * The string differs from the name here too: RECOMMENDED_CONTENT_HOME sends home_recommended,
     * while HOME_NEWS_FEED and HOME_SEE_MORE send their own names in lowercase.
     */
    RECOMMENDED_CONTENT_HOME("home_recommended")
}
