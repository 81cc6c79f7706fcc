package br.com.telvidor.medprescricao.v7.data.base

/**
 * Mapeia o retorno da API para um DTO que possui apenas a informação se a feature está habilitada
 */
class FeatureFlag(val enabled: Boolean)
