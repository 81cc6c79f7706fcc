package br.com.telvidor.medprescricao.v7.data.base

/**
 * Mapeia o retorno da API para um DTO que possui um campo `data` com os dados vindos do backend
 */
class FeatureFlagData<DATA>(val enabled: Boolean, val data: DATA)
