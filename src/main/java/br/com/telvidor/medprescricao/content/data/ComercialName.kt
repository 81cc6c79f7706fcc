package br.com.telvidor.medprescricao.content.data

import java.io.Serializable

/**
 * A drug's brand name, one of a content update's "nome_comercial" entries; the update only counts
 * them.
 */
class ComercialName : Serializable
