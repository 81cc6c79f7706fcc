/*
 * Thrown by the login check when the verify reply is not authorized.
 */
package br.com.telvidor.medprescricao.auth.basic.domain

class DeviceLimitException : IllegalStateException()
