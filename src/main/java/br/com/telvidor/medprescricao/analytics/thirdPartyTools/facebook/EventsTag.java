/*
 * Event names, parameter keys and parameter values, all as string constants. The last two
 * constants are the values paired with the tipoUsuario key.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface EventsTag {

    String EVENT_INICIOU_CADASTRO = "iniciou_cadastro";
    String EVENT_COMPLETOU_CADASTRO = "completouCadastro";
    /**
     * Same string as CommonMetrics.Event.COMPLETOU_ASSINATURA.
     */
    String EVENT_COMPLETOU_ASSINATURA = "completouAssinatura";
    String EVENT_USUARIO_ATIVADO = "usuarioAtivado";
    String EVENT_ABRIU_BANNER = "abriuBannerDeAssinatura";

    String PARAMETER_GRAU_FORMACAO = "grauFormacao";
    String PARAMETER_AREA_ATUACAO = "areaAtuacao";
    String PARAMETER_TIPO_USUARIO = "tipoUsuario";
    /**
     * Equal to FirebaseEvents.Values.STATUS_ASSINANTE and STATUS_NAO_ASSINANTE, including the
     * capital letter and the space in "Nao Assinante".
     */
    String PARAMETER_TIPO_USUARIO_ASSINANTE = "Assinante";
    String PARAMETER_TIPO_USUARIO_NAO_ASSINANTE = "Nao Assinante";

}
