/*
 * Holds string labels for user actions. As fields of an annotation type they are implicitly public
 * static final, so each use compiles in the literal value.
 */
package br.com.telvidor.medprescricao.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ActionTags {
    String RECUSOU = "recusou";
    String ACEITOU = "aceitou";
    String ABRIU = "abriu";
    String CLIQUE_CADEADO = "cliqueCadeado";
    String CLIQUE_SECAO = "cliqueNaSecao";
    String ASSINAR_PROFISSIONAL_ANUAL = "cliqueAssinarAnual";
}
