/*
 * Builds the search event: the number of results, the kind of content searched and the keywords
 * are recorded by their setters. The screen, user and experiment entities are sent with it.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.property.SearchContentSearchedPropValue
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class SearchEvent : SnowplowEvent(SCHEMA) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/search/jsonschema/1-0-0"

        private const val PROP_NUM_RESULTS = "num_results"
        private const val PROP_CONTENT_SEARCHED = "content_searched"
        private const val PROP_KEYWORDS = "keywords"
    }

    var numResults: Int? = null
        set(value) = addKeyValue(PROP_NUM_RESULTS, value)

    /**
     * A null kind reaches addKeyValue as null; as with the other two properties, the field is
     * never assigned and reads back null.
     */
    var contentSearched: SearchContentSearchedPropValue? = null
        set(value) = addKeyValue(PROP_CONTENT_SEARCHED, value?.value)

    var keywords: String? = null
        set(value) = addKeyValue(PROP_KEYWORDS, value)

    init {
        enableEntitySend(EntityKey.SCREEN.value)
        enableEntitySend(EntityKey.USER.value)
        enableEntitySend(EntityKey.EXPERIMENT.value)
    }
}
