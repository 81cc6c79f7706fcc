/*
 * A plain class that holds only string constants, split across three nested interfaces whose
 * fields are implicitly public static final: event names, one parameter key and two parameter
 * values.
 */
package br.com.telvidor.medprescricao.analytics;

public class CommonMetrics{

    public interface Event {

        String CLICK_CHANGE_PLAN = "click_change_plan";
        /**
         * Same string as EventsTag.EVENT_COMPLETOU_ASSINATURA, so either constant produces one
         * identical event value.
         */
        String COMPLETOU_ASSINATURA = "completouAssinatura";
        String NAO_COMPLETOU_ASSINATURA = "naoCompletouAssinatura";

        String VIEW_NATIVE_CHECKOUT = "view_native_checkout";

        String CLICK_CONFIRM_PAYMENT = "click_confirm_payment";
        String CLICK_INSERT_CARD_CVV = "click_insert_card_cvv";
        String CLICK_INSERT_CARD_NAME = "click_insert_card_name";
        String CLICK_INSERT_CARD_NUMBERS = "click_insert_card_numbers";
        String CLICK_INSERT_COUPON = "click_insert_coupon";
        String CLICK_INSERT_CPF = "click_insert_cpf";
        String CLICK_INSERT_EXPIRATION_DATE = "click_insert_expiration_date";

    }

    public interface ParamKey {

        String PLAN_OPTION = "plan_option";

    }

    /**
     * Same strings as FirebaseEvents.Values.MONTHLY and ANNUALLY, character for character.
     */
    public interface ParamValue {

        String MONTHLY = "monthly";
        String ANNUALLY = "annually";

    }

}
