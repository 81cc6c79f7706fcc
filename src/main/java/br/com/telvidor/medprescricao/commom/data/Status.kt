package br.com.telvidor.medprescricao.commom.data

/**
 * The state of a Resource.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
