/*
 * Builds the list action event: its name and context are recorded at construction, and the chosen
 * item's id and position and the list's size through setters. The screen, user and experiment
 * entities are sent with it, but not the topic or category entities.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class ListActionEvent(stepName: ListActionNamePropValue, context: ListActionContextPropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/list_action/jsonschema/1-0-0"

        private const val PROP_NAME = "name"
        private const val PROP_CONTEXT = "context"
        private const val PROP_ITEM_ID = "item_id"
        private const val PROP_ITEM_POSITION = "item_position"
        private const val PROP_LIST_SIZE = "list_size"
    }

    /**
     * A property that is never set is never passed to addKeyValue; reading any of them back gives
     * null, because the setters keep no field.
     */
    var itemId: Int? = null
        set(value) = addKeyValue(PROP_ITEM_ID, value)

    var itemPosition: Int? = null
        set(value) = addKeyValue(PROP_ITEM_POSITION, value)

    var listSize: Int? = null
        set(value) = addKeyValue(PROP_LIST_SIZE, value)

    init {
        addKeyValue(PROP_NAME, stepName.value)
        addKeyValue(PROP_CONTEXT, context.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
