package br.com.telvidor.snowplow.client.wrapper.entity

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

class ScreenEntity(screenId: String) : SnowplowEntity(SCHEMA, EntityKey.SCREEN.value) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/screen/jsonschema/1-0-0"

        private const val PROP_SCREEN_ID = "screen_id"
        private const val PROP_NAME = "name"
    }

    /**
     * Set both as a property and through setName, so the property's JVM setter has another name.
     */
    var name: String? = null
        @JvmName("putName") set(value) = addKeyValue(PROP_NAME, value)

    fun setName(name: String?) {
        this.name = name
    }

    init {
        addKeyValue(PROP_SCREEN_ID, screenId)
    }
}
