/*
 * Builds the button click event: the button's name is recorded at construction, and the location
 * and extra properties through their setters. The init block enables all five entity keys, so this
 * event carries the screen, topic, user, category and experiment entities.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class ButtonClickEvent(buttonName: String) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/button_click/jsonschema/1-0-0"

        private const val PROP_BUTTON_NAME = "button_name"
        private const val PROP_BUTTON_LOCATION = "button_location"
        private const val PROP_ADDITIONAL_PROPERTIES = "additional_properties"
    }

    /**
     * Each setter passes the value to addKeyValue and never assigns the field, so reading these
     * properties back gives null.
     */
    var buttonLocation: String? = null
        set(value) = addKeyValue(PROP_BUTTON_LOCATION, value)

    var additionalProperties: String? = null
        set(value) = addKeyValue(PROP_ADDITIONAL_PROPERTIES, value)

    init {
        addKeyValue(PROP_BUTTON_NAME, buttonName)
        // A click may follow the choice of a content or a category, so their entities go along.
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.TOPIC.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.CATEGORY.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
