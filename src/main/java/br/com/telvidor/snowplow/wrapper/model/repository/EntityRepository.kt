/*
 * Defines the same entity operations as EntityModel for the data layer, so the model depends on
 * this contract while EntityRepositoryImpl supplies the EntityMemoryDataSource-based version.
 */
package br.com.telvidor.snowplow.wrapper.model.repository

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

interface EntityRepository {

    fun loadEntitiesMap(): Map<String, List<SnowplowEntity>>

    fun addEntity(snowplowEntity: SnowplowEntity)

    fun addEntities(snowplowEntityList: List<SnowplowEntity>)

    fun removeEntity(snowplowEntity: SnowplowEntity)

    fun removeEntities(snowplowEntityList: List<SnowplowEntity>)

    fun removeEntities(snowplowEntityKey: String)

    fun reset()
}
