/*
 * Carries a schema, an entity key and a mutable attribute map; re-adding a key overwrites its
 * value.
 */
package br.com.telvidor.snowplow.wrapper.entity

import java.io.Serializable

open class SnowplowEntity(
    val schema: String,
    val entityKey: String
) : Serializable {

    val keyValueMap = mutableMapOf<String, Any?>()

    fun addKeyValue(attributeKey: String, value: Any?) {
        keyValueMap[attributeKey] = value
    }

    fun getValue(key: String) = keyValueMap[key]
}
