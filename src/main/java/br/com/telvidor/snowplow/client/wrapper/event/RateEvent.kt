/*
 * Builds the rate event, which has no required properties: the rating, a free-text reason and a
 * reason button are each recorded only when set. The screen, topic, user and experiment entities
 * are sent with it.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.RateReasonButtonPropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class RateEvent : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/rate/jsonschema/1-0-0"

        private const val PROP_RATING = "rating"
        private const val PROP_REASON_TEXT = "reason_text"
        private const val PROP_REASON_BUTTON = "reason_button"
    }

    var rating: Int? = null
        set(value) = addKeyValue(PROP_RATING, value)

    var reasonText: String? = null
        set(value) = addKeyValue(PROP_REASON_TEXT, value)

    /**
     * A null button is passed on as null through the safe call instead of failing; the field
     * itself stays null.
     */
    var reasonButton: RateReasonButtonPropValue? = null
        set(value) = addKeyValue(PROP_REASON_BUTTON, value?.value)

    init {
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.TOPIC.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
