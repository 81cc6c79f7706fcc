/*
 * Thrown by BaseUseCase when its parameterless run() is called.
 */
package br.com.telvidor.medprescricao.v7.domain.base

class InvalidMethodCall : Exception("YOU SHALL NOT PASS!!! \nThis method could not be called. If you want call the UseCase without params, you should extend NoParamsBaseUseCase")
