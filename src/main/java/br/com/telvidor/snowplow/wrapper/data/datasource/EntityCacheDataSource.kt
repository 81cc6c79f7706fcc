/*
 * Defines how a versioned entity map is written to and read back from persistent storage.
 */
package br.com.telvidor.snowplow.wrapper.data.datasource

import br.com.telvidor.snowplow.wrapper.data.VersionedEntityMap

internal interface EntityCacheDataSource {

    fun save(versionedEntityMap: VersionedEntityMap)
    fun load(): VersionedEntityMap
}
