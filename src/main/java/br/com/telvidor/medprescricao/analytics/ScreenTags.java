/*
 * String constants naming screens. As fields of an annotation type they are implicitly public
 * static final compile-time constants, so callers hold copies of the literals and must be
 * recompiled to pick up a changed value.
 */
package br.com.telvidor.medprescricao.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention keeps the annotation in the class file, but reflection cannot read it at run
 * time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ScreenTags {
    String HOME = "Home";
    String LOGIN = "Login";
    String MANTER_CONECTADO = "TelaDeRelogin";
    String CONFIGURACOES = "Configuracoes";
    String BUSCA = "Busca";
    String FAVORITOS = "Favoritos";
    String NOTAS = "Notas";
    String SCREEN_PORTAL = "PortalDeNoticias";
    String ASSINATURA = "telaDeAssinatura";
    String MENU = "MenuLateral";
    String CID = "CID";
    String SUS = "SUS";
    String MEDICAMENTOS = "Medicamentos";
    String LISTA = "Lista";
    String ATUALIZACAO = "TelaDeAtualizacao";

    /**
     * Shares the value "Notas" with NOTAS, so the two constants cannot be told apart by their
     * string.
     */
    String ANOTACAO = "Notas";

    String SCREEN_MAIS_ACESSADOS = "maisAcessados";
    String SCREEN_CADASTRO_DADOS_PESSOAIS = "dadosPessoais";
    String SCREEN_CADASTRO_DADOS_ACESSO = "dadosDeAcesso";
    String SCREEN_CADASTRO_DADOS_PROFISSIONAIS_MEDICINA = "dadosProfissionaisMedicina";
    String SCREEN_CADASTRO_DADOS_ESTUDANTE = "dadosEstudante";
    String SCREEN_CADASTRO_DADOS_OUTROS_PROFISSIONAIS = "dadosOutrosProfissionais";
    String SCREEN_CADASTRO_TERMOS = "Termos";
    String SCREEN_ASSINATURA_VIA_BANNER = "assinarViaBanner";
}
