package br.com.telvidor.snowplow.wrapper.data.datasource.impl

import br.com.telvidor.snowplow.wrapper.data.VersionedEntityMap
import br.com.telvidor.snowplow.wrapper.data.datasource.EntityCacheDataSource
import br.com.telvidor.snowplow.wrapper.data.datasource.Logger

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk

import org.jetbrains.anko.doAsync

internal class EntityCacheDataSourceImpl : EntityCacheDataSource {

    override fun save(versionedEntityMap: VersionedEntityMap) {
        Logger.logSave(versionedEntityMap)

        // Serialization and the write run on a background thread, so a load right after save may
        // still return the previous state.
        doAsync {
            Hawk.put(
                KEY_SNOWPLOW_ENTITY_STATE,
                gson.toJson(versionedEntityMap)
            )
        }
    }

    override fun load(): VersionedEntityMap {
        // With nothing stored, "{}" yields the data class defaults: version -1 and an empty entity
        // map.
        val entities: VersionedEntityMap = gson.fromJson(
            Hawk.get<String>(KEY_SNOWPLOW_ENTITY_STATE, "{}"),
            VersionedEntityMap::class.java
        )

        Logger.logLoad(entities)

        return entities
    }

    companion object {
        const val KEY_SNOWPLOW_ENTITY_STATE = "snowplow_entity_state"
        var gson: Gson = GsonBuilder().create()
    }
}
