/*
 * Declares operations on an in-memory collection of entities grouped by their key, covering reads,
 * additions, removals by entity or by key, and a full reset.
 */
package br.com.telvidor.snowplow.wrapper.data.datasource

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

interface EntityMemoryDataSource {

    fun loadEntitiesMap(): Map<String, List<SnowplowEntity>>
    fun addEntity(snowplowEntity: SnowplowEntity)
    fun addEntities(snowplowEntityList: List<SnowplowEntity>)
    fun removeEntity(snowplowEntity: SnowplowEntity)
    fun removeEntities(snowplowEntityList: List<SnowplowEntity>)
    fun removeEntities(snowplowEntityKey: String)
    fun reset()
}
