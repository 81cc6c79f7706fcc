/*
 * Empty marker type that NoParamsBaseUseCase takes as its PARAMS type.
 */
package br.com.telvidor.medprescricao.v7.domain.base

class NoParamsDomain
