/*
 * Holds an event schema, a mutable attribute map and a list of entity keys that subclasses mark
 * for sending via enableEntitySend; getEnabledEntityKeyList returns that live list.
 */
package br.com.telvidor.snowplow.wrapper.event

open class SnowplowEvent(val schema: String) {

    val keyValueMap = mutableMapOf<String, Any?>()
    private var entityList: MutableList<String>? = mutableListOf()

    fun getEnabledEntityKeyList() = entityList

    protected fun enableEntitySend(entityKey: String) {
        if (this.entityList == null) {
            this.entityList = mutableListOf()
        }
        this.entityList!!.add(entityKey)
    }

    fun addKeyValue(attributeKey: String, value: Any?) {
        keyValueMap[attributeKey] = value
    }

    fun getValue(key: String) = keyValueMap[key]
}
