/*
 * Groups string constants into three nested interfaces: Events holds event names, Values holds
 * strings used as parameter values, and Tags holds parameter keys. There is no code here, and
 * nothing links a given event to particular keys or values. The interfaces are members of an
 * annotation type, so they are implicitly public and static. Their fields are public static final
 * compile-time constants, which the compiler inlines into every class that reads them. For that
 * reason, changing a string here reaches a caller only after that caller is recompiled.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention keeps the annotation in the class file, but reflection cannot see it at run
 * time. Code uses only the nested constants.
 */
@Retention(RetentionPolicy.CLASS)
public @interface FirebaseEvents {

    /**
     * Event names in lower snake case. Most begin with click_ or view_, exactly one begins with
     * scroll_, and the final groups cover registration and subscription steps.
     */
    interface Events{
        String CLICK_DRUG_PRICE = "click_drug_price";
        /**
         * Its value differs from CommonMetrics.Event.CLICK_INSERT_COUPON ("click_insert_coupon"),
         * so the two constants produce separate event strings.
         */
        String CLICK_INSERT_CUPON = "click_insert_cupon";
        String CLICK_SHORTCUT_PORTAL = "click_shortcut_portal";
        String CLICK_SIDEBAR = "click_sidebar";
        String CLICK_FORGOT_PASSWORD = "click_forgot_password";
        String CLICK_SUBSCRIBE = "click_subscribe";
        String CLICK_UPDATE_CONTENT = "click_update_content";
        String CLICK_CATEGORY = "click_category";
        String CLICK_CONTENT = "click_content";
        String CLICK_SEARCH_RESULT = "click_search_result";
        String CLICK_NOTES = "click_notes";
        String CLICK_SHORTCUT_FAVORITES = "click_shortchut_favorites";
        String CLICK_ACCEPT_UPDATE = "click_accept_update";
        String CLICK_CAROUSEL_BANNER = "click_carousel_banner";
        String CLICK_SHORTCUT_HOME = "click_shortcut_home";
        String CLICK_DISMISS_UPDATE = "click_dismiss_update";
        String CLICK_SEARCH = "click_search";
        String CLICK_RATE_CONTENT = "click_rate_content";
        String CLICK_SAVE_CONTENT = "click_save_content";
        String CLICK_START_REGISTER = "click_start_register";
        String CLICK_PASSWORD_RECOVER ="click_password_recover";
        String CLICK_OTHER_ACCOUNT ="click_other_account";
        String CLICK_CHOOSE_PLAN ="click_choose_plan";
        String CLICK_LOGOUT = "click_logout";
        String CLICK_LOGIN = "click_login";
        String CLICK_FACEBOOK_LOGIN ="click_facebook_login";
        String CLICK_INVITE_FRIENDS ="click_invite_friends";
        String CLICK_KEEP_CONNECTED ="click_keep_connected";
        String CLICK_FREETASTING_CONTENT_BANNER = "click_freetasting_content_banner";
        String CLICK_FREETASTING_HOME_BANNER = "click_freetasting_home_banner";
        String CLICK_ABOUT = "click_about";
        String CLICK_TUTORIAL = "click_tutorial";
        String CLICK_RATE_APP = "click_rate_app";
        String CLICK_SHORTCUT_NOTES = "click_shortcut_notes";
        String CLICK_SUPPORT = "click_support";
        String CLICK_SETTINGS = "click_settings";
        String CLICK_CANT_CONNECT = "click_cant_connect";
        String CLICK_NOTIFICATION_BELL = "click_notification_bell";
        String CLICK_CLOSE_POPUP = "click_close_popup";
        String CLICK_CONVERT_POPUP = "click_convert_popup";
        String CLICK_DISSMISS_WIZARD = "click_dismiss_wizard";

        /**
         * The card view and card click share the card_news_feed_carousel part, while
         * VIEW_NEWS_FEED_CAROUSEL further down has no card part in its name.
         */
        String VIEW_CARD_NEWS_FEED_CAROUSEL = "view_card_news_feed_carousel";
        String CLICK_CARD_NEWS_FEED_CAROUSEL = "click_card_news_feed_carousel";
        String SCROLL_NEWS_FEED_CAROUSEL = "scroll_news_feed_carousel";

        String VIEW_KEEP_CONNECTED = "view_keep_connected";
        String VIEW_HOME = "view_home";
        String VIEW_LOGIN = "view_login";
        String VIEW_SIDEBAR = "view_sidebar";
        String VIEW_REGISTER_PERSONAL_INFO = "view_register_personal_info";
        String VIEW_REGISTER_ACCESS_INFO = "view_register_access_info";
        String VIEW_REGISTER_PROFESSIONAL_INFO = "view_register_professional_info";
        String VIEW_REGISTER_ACCEPT_TERMS = "view_register_accept_terms";
        String VIEW_PLANS = "view_plans";
        String VIEW_DRUG_PRICE = "view_drug_price";
        String VIEW_CONTENT = "view_content";
        String VIEW_PORTAL = "view_portal";
        String VIEW_CATEGORY = "view_category";
        String VIEW_MOST_ACCESSED = "view_most_accessed";
        String VIEW_FAVORITES = "view_favorites";
        String VIEW_NOTES = "view_notes";
        String VIEW_WRONG_CREDENTIALS = "view_wrong_credentials";
        String VIEW_EMAIL_ALREADY_REGISTERED = "view_email_already_registered";
        String VIEW_CONCLUDED_REGISTER = "view_concluded_register";
        String VIEW_UPDATE_WALL = "view_update_wall";
        String VIEW_SEARCH_RESULT = "view_search_result";
        String VIEW_CAROUSEL_BANNERS = "view_carousel_banners";
        String VIEW_NEWS_FEED_CAROUSEL = "view_news_feed_carousel";
        String VIEW_POPUP = "view_popup";
        String VIEW_WIZARD_FIRST = "view_wizard_first";
        String VIEW_WIZARD_SECOND = "view_wizard_second";
        String VIEW_WIZARD_THIRD = "view_wizard_third";
        String VIEW_WIZARD_FOURTH = "view_wizard_fourth";
        String VIEW_FREETASTING_CONTENT_BANNER = "view_freetasting_content_banner";
        String VIEW_FREETASTING_BANNER = "view_freetasting_home_banner";
        /**
         * Three strings share the popup_offerintention suffix, one view and two clicks. The
         * matching popup keys sit in Tags as POPUP_RESPONSE and POPUP_INTENTION.
         */
        String VIEW_POPUP_OFFERINTENTION = "view_popup_offerintention";
        String CLICK_SUBMIT_POPUP_OFFERINTENTION = "click_submit_popup_offerintention";
        String CLICK_DISMISS_POPUP_OFFERINTENTION = "click_dismiss_popup_offerintention";

        /**
         * Only iniciou_cadastro is spelled the same as its EventsTag counterpart. EventsTag writes
         * the completion events in camel case (completouCadastro, completouAssinatura), while
         * these use snake case, so they are different strings.
         */
        String INICIOU_CADASTRO_FIREBASE = "iniciou_cadastro";
        String COMPLETOU_CADASTRO_FIREBASE = "completou_cadastro";
        String INICIOU_ASSINATURA_FIREBASE = "iniciou_assinatura";
        String COMPLETOU_ASSINATURA_FIREBASE = "completou_assinatura";

        /**
         * Two English-named subscription outcomes sit beside the Portuguese ones above, and they
         * have distinct values.
         */
        String SUBSCRIPTION_SUCCESS = "subscription_success";
        String SUBSCRIPTION_VALIDATED = "subscription_validated";

    }

    /**
     * Values to attach to events: plan tiers, places or sources, subscription statuses and plan
     * periods. All of them are lower snake case except the two status strings.
     */
    interface Values{
        String FREE = "free";
        String PREMIUM = "premium";
        String FREEMIUM = "freemium";
        /**
         * Same string as Events.VIEW_CATEGORY, so the one literal can serve both as an event name
         * and as a value.
         */
        String VIEW_CATEGORY = "view_category";
        String CAROUSEL_BANNER = "carousel_banner";
        String TAB_CONTENT = "tab_content";
        String CONTENT_DETAIL = "content_detail";
        String EXPIRED_SUBSCRIPTION = "expired_subscription";
        String DEEP_LINK = "deeplink";
        /**
         * Equal to EventsTag.PARAMETER_TIPO_USUARIO_ASSINANTE and
         * PARAMETER_TIPO_USUARIO_NAO_ASSINANTE, with capitals and the space included, unlike the
         * other values here.
         */
        String STATUS_ASSINANTE = "Assinante";
        String STATUS_NAO_ASSINANTE= "Nao Assinante";
        String FREE_TASTING_HOME = "free_tasting_home";
        String FREE_TASTING_CONTENT = "free_tasting_content";
        String SPECIAL_PAYWALL = "special_paywall";
        String PREMIUM_RECOMMENDED = "premium_recommended";

        /**
         * Same strings as CommonMetrics.ParamValue.MONTHLY and ANNUALLY.
         */
        String MONTHLY = "monthly";
        String ANNUALLY = "annually";
        String DRUG_PRICE = "drug_price";
    }
    /**
     * Parameter keys, every one in lower snake case.
     */
    interface Tags{
        String SEARCH_TERM = "search_term";
        String SEARCH_TYPE = "search_type";
        String CONTENT_ID = "content_id";
        String CONTENT_TYPE = "content_type";
        String CATEGORY_ID = "category_id";
        String CATEGORY_TYPE = "category_type";

        /**
         * These keys share the user_ prefix with the keys in FirebaseProperties. The REGISTRATION_
         * prefix appears only in the Java names, not in the stored strings.
         */
        String SUBSCRIPTION_STATUS = "user_subscription_status";
        String REGISTRATION_USER_ID = "user_id";
        String REGISTRATION_USER_EMAIL = "user_email";
        String BANNER_POSITION = "banner_position";
        String NEWS_FEED_CARD_NAME = "news_feed_card_name";
        /**
         * Three keys share the news_feed_card_ prefix and describe one carousel card: its name,
         * its position and its content key.
         */
        String NEWS_FEED_CARD_POSITION = "news_feed_card_position";
        String NEWS_FEED_CARD_CONTENT_KEY = "news_feed_card_content_key";
        String POPUP_RESPONSE = "popup_response";
        String FLOW_MOMENT = "flow_moment";
        String POPUP_INTENTION = "popup_intention";
    }

}
