/*
 * Empty marker type passed as the parameter to parameterless use cases.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

class NoParamsDomain
