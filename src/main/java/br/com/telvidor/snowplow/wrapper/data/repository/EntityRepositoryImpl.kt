/*
 * Fulfils the EntityRepository contract by passing each call straight through to the injected
 * EntityMemoryDataSource, with no checks, caching or state of its own. How duplicates, missing
 * entities or empty lists are handled is decided entirely by that data source.
 */
package br.com.telvidor.snowplow.wrapper.data.repository

import br.com.telvidor.snowplow.wrapper.data.datasource.EntityMemoryDataSource
import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity
import br.com.telvidor.snowplow.wrapper.model.repository.EntityRepository

class EntityRepositoryImpl(private val entityMemoryDataSource: EntityMemoryDataSource) : EntityRepository {

    override fun loadEntitiesMap(): Map<String, List<SnowplowEntity>> = entityMemoryDataSource.loadEntitiesMap()

    override fun addEntity(snowplowEntity: SnowplowEntity) =
        entityMemoryDataSource.addEntity(snowplowEntity)

    override fun addEntities(snowplowEntityList: List<SnowplowEntity>) =
        entityMemoryDataSource.addEntities(snowplowEntityList)

    override fun removeEntity(snowplowEntity: SnowplowEntity) =
        entityMemoryDataSource.removeEntity(snowplowEntity)

    override fun removeEntities(snowplowEntityList: List<SnowplowEntity>) =
        entityMemoryDataSource.removeEntities(snowplowEntityList)

    /**
     * This overload removes by a single String key, while the other removeEntities takes a list of
     * entity objects; both only delegate.
     */
    override fun removeEntities(snowplowEntityKey: String) =
        entityMemoryDataSource.removeEntities(snowplowEntityKey)

    override fun reset() =
        entityMemoryDataSource.reset()
}
