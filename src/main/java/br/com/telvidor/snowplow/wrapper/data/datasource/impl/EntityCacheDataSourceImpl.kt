package br.com.telvidor.snowplow.wrapper.data.datasource.impl

import br.com.telvidor.snowplow.wrapper.data.VersionedEntityMap
import br.com.telvidor.snowplow.wrapper.data.datasource.EntityCacheDataSource
import br.com.telvidor.snowplow.wrapper.data.datasource.Logger

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk

import java.util.concurrent.Executors

internal class EntityCacheDataSourceImpl : EntityCacheDataSource {

    override fun save(versionedEntityMap: VersionedEntityMap) {
        Logger.logSave(versionedEntityMap)

        // The map is serialized here, before the caller changes it again; the writes run one at a
        // time on a background thread, in the order of the saves, so a load right after save may
        // still return the previous state.
        val json = gson.toJson(versionedEntityMap)
        writer.execute {
            Hawk.put(
                KEY_SNOWPLOW_ENTITY_STATE,
                json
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
        private val writer = Executors.newSingleThreadExecutor()
    }
}
