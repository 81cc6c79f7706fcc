/*
 * Keeps entities grouped by key in a map held in the companion object, so all instances share it,
 * and hands the whole map to the cache data source after each change. Construction loads the
 * stored map into that shared field, replacing what it held. The single-entity add and remove do
 * the work and the list variants loop over them, so a list of n entities causes n saves.
 */
package br.com.telvidor.snowplow.wrapper.data.datasource.impl

import br.com.telvidor.snowplow.wrapper.data.VersionedEntityMap
import br.com.telvidor.snowplow.wrapper.data.datasource.EntityCacheDataSource
import br.com.telvidor.snowplow.wrapper.data.datasource.EntityMemoryDataSource
import br.com.telvidor.snowplow.wrapper.data.datasource.Logger
import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

internal class EntityMemoryDataSourceImpl(private val entityCacheDataSource: EntityCacheDataSource) :
    EntityMemoryDataSource {

    init {
        Logger.d("SnowplowPersistence", "EntityMemoryDataSourceImpl.init()")

        versionedEntityMap = entityCacheDataSource.load()

        // A version of -1 marks a map never versioned; it becomes 0 and is stored immediately, so
        // the next load starts from version 0.
        if (versionedEntityMap.currentVersion == -1) {
            versionedEntityMap.incrementVersion()

            entityCacheDataSource.save(versionedEntityMap)
        }
    }

    companion object {
        var versionedEntityMap: VersionedEntityMap = VersionedEntityMap()
    }

    override fun loadEntitiesMap(): Map<String, List<SnowplowEntity>> {
        Logger.logLoad(versionedEntityMap)

        return versionedEntityMap.entityMap
    }

    override fun addEntity(snowplowEntity: SnowplowEntity) {
        // Creates an empty list for an unseen key so the lookup below always finds one.
        if (!versionedEntityMap.entityMap.containsKey(snowplowEntity.entityKey)) {
            versionedEntityMap.entityMap[snowplowEntity.entityKey] = ArrayList()
        }

        val entities = versionedEntityMap.entityMap[snowplowEntity.entityKey]
        // Entities are kept once per key as judged by equals; e.g. adding the same entity twice
        // leaves one copy, though the map is still saved both times.
        if (entities?.contains(snowplowEntity) == false) {
            entities.add(snowplowEntity)
        }

        entityCacheDataSource.save(versionedEntityMap)
    }

    override fun addEntities(snowplowEntityList: List<SnowplowEntity>) {
        snowplowEntityList.forEach { entity ->
            addEntity(entity)
        }
    }

    override fun removeEntity(snowplowEntity: SnowplowEntity) {
        if (versionedEntityMap.entityMap[snowplowEntity.entityKey]?.contains(snowplowEntity) == true) {
            // do nothing
        }

        // Removing an absent entity or key changes nothing but still saves; a list emptied this
        // way stays in the map under its key.
        versionedEntityMap.entityMap[snowplowEntity.entityKey]?.remove(snowplowEntity)

        entityCacheDataSource.save(versionedEntityMap)
    }

    override fun removeEntities(snowplowEntityList: List<SnowplowEntity>) {
        snowplowEntityList.forEach { snowplowEntity ->
            removeEntity(snowplowEntity)
        }
    }

    override fun removeEntities(snowplowEntityKey: String) {
        // Drops the key and its whole list in one step, then saves.
        versionedEntityMap.entityMap.remove(snowplowEntityKey)

        entityCacheDataSource.save(versionedEntityMap)
    }

    override fun reset() {
        Logger.d(
            Logger.TAG,
            "RESET - EntityMemoryDataSourceImpl.reset()"
        )
        versionedEntityMap.incrementVersion()
        versionedEntityMap.entityMap.clear()

        // Only the version is persisted, with an empty map; e.g. version 3 becomes 4 and storage
        // holds version 4 with no entities, and the in-memory map is emptied as well.
        entityCacheDataSource.save(VersionedEntityMap(versionedEntityMap.currentVersion))
    }

}
