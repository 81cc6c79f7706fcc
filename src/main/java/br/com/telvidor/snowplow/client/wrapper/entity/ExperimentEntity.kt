package br.com.telvidor.snowplow.client.wrapper.entity

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

/**
 * Several experiments can be active at once, so entities under this key accumulate.
 */
class ExperimentEntity(val experimentId: Int, variant: Int) : SnowplowEntity(SCHEMA, EntityKey.EXPERIMENT.value) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/experiment/jsonschema/1-0-0"

        private const val PROP_EXPERIMENT_ID = "experiment_id"
        private const val PROP_VARIANT = "variant"
    }

    init {
        addKeyValue(PROP_EXPERIMENT_ID, experimentId)
        addKeyValue(PROP_VARIANT, variant)
    }
}
