package br.com.telvidor.medprescricao.content.data

import java.io.Serializable

/**
 * Links a content to a brand name, one of a content update's "conteudo_nome_comercial" entries;
 * the update only counts them.
 */
class ContentComercialName : Serializable
