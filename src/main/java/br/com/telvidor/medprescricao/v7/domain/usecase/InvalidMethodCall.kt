/*
 * Thrown by BaseUseCase's parameterless run. Its message directs callers to extend
 * NoParamsBaseUseCase instead.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

class InvalidMethodCall : Exception("YOU SHALL NOT PASS!!! \nThis method could not be called. If you want call the UseCase without params, you should extend NoParamsBaseUseCase")
