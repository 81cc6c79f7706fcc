/*
 * Holds one feature's sync key and its minimum hours between syncs.
 */
package br.com.telvidor.medprescricao.v2.sync

data class SyncDetail (val syncKey: String,
                       val delayInHours: Int)
