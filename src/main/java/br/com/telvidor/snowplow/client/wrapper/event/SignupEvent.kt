/*
 * Builds a signup tracking event: the three enum arguments go into the payload through addKeyValue
 * by their string value, and the screen and experiment entities are enabled. The optional
 * automatic, stepValue and failureReason fields are added only when assigned, since each setter
 * forwards its value under its own key.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class SignupEvent(type: SignupTypePropValue, stepName: SignupStepNamePropValue, stepNum: SignupStepNumPropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        /**
         * Iglu URI handed to the base class; the payload keys below must match the fields this
         * schema version defines.
         */
        private const val SCHEMA = "iglu:br.com.telvidor/signup/jsonschema/2-0-0"

        private const val PROP_TYPE = "type"
        private const val PROP_STEP_NAME = "step_name"
        private const val PROP_STEP_NUM = "step_num"
        private const val PROP_STEP_VALUE = "step_value"
        private const val PROP_FAILURE_REASON = "failure_reason"
        private const val PROP_AUTOMATIC = "automatic"
    }

    var type = type

    /**
     * The = null initializer sets the backing field directly without running the setter, so no
     * automatic entry is added until a value is assigned.
     */
    var automatic: Boolean? = null
        set(value) {
            addKeyValue(PROP_AUTOMATIC, value)
        }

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

    init {
        addKeyValue(PROP_TYPE, type.value)
        addKeyValue(PROP_STEP_NAME, stepName.value)
        addKeyValue(PROP_STEP_NUM, stepNum.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
