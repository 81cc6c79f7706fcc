/*
 * Builds the share event: the button's location and the share target are recorded through setters,
 * and the screen, topic and user entities are sent with it.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.ShareTargetPropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class ShareEvent : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/share/jsonschema/1-0-0"

        private const val PROP_BUTTON_LOCATION = "button_location"
        private const val PROP_TARGET = "target"
    }

    /**
     * Set both as a property and through setButtonLocation, so the property's JVM setter has
     * another name.
     */
    var buttonLocation: String? = null
        /**
         * The JVM name keeps this setter apart from setButtonLocation, which would otherwise have
         * the same signature; that method calls through this setter, so both paths record the same
         * key.
         */
        @JvmName("putButtonLocation") set(value) = addKeyValue(PROP_BUTTON_LOCATION, value)

    fun setButtonLocation(buttonLocation: String?) {
        this.buttonLocation = buttonLocation
    }

    var target: ShareTargetPropValue? = null
        set(value) = addKeyValue(PROP_TARGET, value?.value)

    init {
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.TOPIC.value)
        enableEntitySend(EntityKey.USER.value)
    }
}
