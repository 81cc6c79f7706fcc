/*
 * Declares model-layer entity operations: read stored entities as a String-keyed map of lists, add
 * or remove one or many, remove by key, and reset.
 */
package br.com.telvidor.snowplow.wrapper.model

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

interface EntityModel {

    fun loadEntitiesMap(): Map<String, List<SnowplowEntity>>

    fun addEntity(snowplowEntity: SnowplowEntity)

    fun addEntities(snowplowEntityList: List<SnowplowEntity>)

    fun removeEntity(snowplowEntity: SnowplowEntity)

    fun removeEntities(snowplowEntityList: List<SnowplowEntity>)

    fun removeEntities(snowplowEntityKey: String)

    fun reset()
}
