/*
 * Holds the parsed sync_config_json remote config: a list of per-feature sync details.
 */
package br.com.telvidor.medprescricao.v2.sync

import java.util.ArrayList

data class SyncModel(val delayTimes: ArrayList<SyncDetail>)
