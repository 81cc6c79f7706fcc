/*
 * Builds the note event, whose only property is the action, stored as its value. It carries the
 * screen, topic and user entities but, unlike most events here, no experiment entity.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.NoteActionPropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class NoteEvent(action: NoteActionPropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/note/jsonschema/1-0-0"

        private const val PROP_ACTION = "action"
    }

    init {
        addKeyValue(PROP_ACTION, action.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.TOPIC.value)
        enableEntitySend(EntityKey.USER.value)
    }
}
