/*
 * Holds entities grouped by key together with a version counter that starts at -1 until something
 * increments it.
 */
package br.com.telvidor.snowplow.wrapper.data

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

import java.io.Serializable

internal data class VersionedEntityMap(
    var currentVersion: Int = -1,
    val entityMap: HashMap<String, ArrayList<SnowplowEntity>> = HashMap()
) : Serializable {

    fun incrementVersion() {
        currentVersion++
    }
}
