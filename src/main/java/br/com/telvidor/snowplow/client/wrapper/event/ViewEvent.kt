/*
 * Builds a view tracking event whose only payload field is the type enum's string, and enables
 * five entities: screen, topic, user, category and experiment.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.ViewTypePropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class ViewEvent(type: ViewTypePropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/view/jsonschema/1-0-0"

        private const val PROP_TYPE = "type"
    }

    var type = type

    /**
     * type is written to the payload only here, from the constructor argument.
     */
    init {
        addKeyValue(PROP_TYPE, type.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.TOPIC.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.CATEGORY.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
