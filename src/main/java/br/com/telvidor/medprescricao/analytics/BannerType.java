/*
 * Two string constants, DOWN and UP, each equal to its own name.
 */
package br.com.telvidor.medprescricao.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface BannerType {
    String DOWN = "DOWN";
    String UP = "UP";
}
