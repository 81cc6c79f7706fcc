/*
 * Builds a Snowplow event under a fixed category schema, putting the category id into the payload
 * at construction and the optional title and user type through their setters.
 */
package br.com.telvidor.snowplow.client.wrapper.event

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

class CategoryEvent(categoryId: Int) : SnowplowEvent(SCHEMA) {

    /**
     * Reassigning this later leaves the category_id already written in init unchanged.
     */
    var categoryId: Int = categoryId

    // Setters only forward the value to the event payload; the backing field is not updated.
    var categoryTitle: String? = null
        set(value) = addKeyValue(PROP_CATEGORY_TITLE, value)

    var userTypeId: Int? = null
        set(value) = addKeyValue(PROP_USER_TYPE_ID, value)

    init {
        addKeyValue(PROP_CATEGORY_ID, categoryId)

        // Enabling this in init means every instance sends the screen entity.
        enableEntitySend(EntityKey.SCREEN.value)
    }

    companion object {
        private const val PROP_CATEGORY_ID = "category_id"
        private const val PROP_CATEGORY_TITLE = "category_title"
        private const val PROP_USER_TYPE_ID = "user_type_id"

        private const val SCHEMA = "iglu:br.com.telvidor/category/jsonschema/1-0-0"
    }
}
