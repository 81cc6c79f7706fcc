/*
 * Implements EntityModel by delegating each method one-to-one to an injected EntityRepository,
 * adding no logic. A call therefore travels from the model to the repository and, with
 * EntityRepositoryImpl, on to the memory data source.
 */
package br.com.telvidor.snowplow.wrapper.model

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity
import br.com.telvidor.snowplow.wrapper.model.repository.EntityRepository

class EntityModelImpl(private val entityRepository: EntityRepository) : EntityModel {

    /**
     * The map is returned exactly as the repository hands it back; this layer makes no copy.
     */
    override fun loadEntitiesMap(): Map<String, List<SnowplowEntity>> = entityRepository.loadEntitiesMap()

    override fun addEntity(snowplowEntity: SnowplowEntity) = entityRepository.addEntity(snowplowEntity)

    override fun addEntities(snowplowEntityList: List<SnowplowEntity>) =
        entityRepository.addEntities(snowplowEntityList)

    override fun removeEntity(snowplowEntity: SnowplowEntity) =
        entityRepository.removeEntity(snowplowEntity)

    override fun removeEntities(snowplowEntityList: List<SnowplowEntity>) =
        entityRepository.removeEntities(snowplowEntityList)

    override fun removeEntities(snowplowEntityKey: String) =
        entityRepository.removeEntities(snowplowEntityKey)

    /**
     * What reset discards is decided by the repository, not here.
     */
    override fun reset() = entityRepository.reset()
}
