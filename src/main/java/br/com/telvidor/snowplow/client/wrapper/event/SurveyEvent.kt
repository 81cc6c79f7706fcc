/*
 * Builds a survey tracking event that carries the survey id as a raw Int and the step as its enum
 * string, with the screen, user and experiment entities enabled; answerNum and answerValue are
 * added only when assigned.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.SurveyStepPropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class SurveyEvent(surveyId: Int, step: SurveyStepPropValue) : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/survey/jsonschema/1-0-0"

        private const val PROP_SURVEY_ID = "survey_id"
        private const val PROP_SURVEY_STEP = "survey_step"
        private const val PROP_ANSWER_NUM = "answer_num"
        private const val PROP_ANSWER_VALUE = "answer_value"
    }

    var surveyId = surveyId

    var step = step

    /**
     * Its setter passes the Int to addKeyValue unchanged, and passes null as well if null is
     * assigned.
     */
    var answerNum: Int? = null
        set(value) {
            addKeyValue(PROP_ANSWER_NUM, value)
        }

    var answerValue: String? = null
        set(value) {
            addKeyValue(PROP_ANSWER_VALUE, value)
        }

    init {
        addKeyValue(PROP_SURVEY_ID, surveyId)
        addKeyValue(PROP_SURVEY_STEP, step.value)
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
