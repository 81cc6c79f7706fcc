/*
 * Builds the popup view event from three required values: the popup's type, the user's interaction
 * and a value. The screen, user and experiment entities are sent with it.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewInteractionPropValue
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewTypePropValue
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewValuePropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class PopupViewEvent(
    type: PopupViewTypePropValue,
    interaction: PopupViewInteractionPropValue,
    value: PopupViewValuePropValue
) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/popup_view/jsonschema/1-0-0"

        private const val PROP_TYPE = "type"
        private const val PROP_INTERACTION = "interaction"
        private const val PROP_VALUE = "value"
    }

    init {
        // These three values are stored through rawValue, while the other events here read value
        // from their property types.
        addKeyValue(PROP_TYPE, type.rawValue)
        addKeyValue(PROP_INTERACTION, interaction.rawValue)
        addKeyValue(PROP_VALUE, value.rawValue)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
