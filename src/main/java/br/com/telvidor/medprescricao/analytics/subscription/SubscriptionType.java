/*
 * Two string constants, MENSAL and ANUAL, each equal to its own constant name.
 */
package br.com.telvidor.medprescricao.analytics.subscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SubscriptionType {

    String MENSAL = "MENSAL";
    String ANUAL = "ANUAL";

}
