/*
 * Builds a subscribe tracking event: the type, step name and step number enums go into the payload
 * through addKeyValue by their string value, and the screen, user and experiment entities are
 * enabled for sending. stepValue and failureReason are optional and reach the payload only when
 * assigned.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeTypePropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class SubscribeEvent(type: SubscribeTypePropValue,
                     stepName: SubscribeStepNamePropValue,
                     stepNum: SubscribeStepNumPropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/subscribe/jsonschema/1-5-0"

        private const val PROP_TYPE = "type"
        private const val PROP_STEP_NAME = "step_name"
        private const val PROP_STEP_NUM = "step_num"
        private const val PROP_STEP_VALUE = "step_value"
        private const val PROP_FAILURE_REASON = "failure_reason"
    }

    var type = type

    var stepName = stepName

    var stepNum = stepNum

    var stepValue: String? = null
        set(value) {
            addKeyValue(PROP_STEP_VALUE, value)
        }

    var failureReason: String? = null
        set(value) {
            addKeyValue(PROP_FAILURE_REASON, value)
        }

    /**
     * The payload entries for type, step name and step number are written only here, from the
     * constructor arguments, so assigning those properties afterwards leaves the payload
     * unchanged.
     */
    init {
        addKeyValue(PROP_TYPE, type.value)
        addKeyValue(PROP_STEP_NAME, stepName.value)
        addKeyValue(PROP_STEP_NUM, stepNum.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
