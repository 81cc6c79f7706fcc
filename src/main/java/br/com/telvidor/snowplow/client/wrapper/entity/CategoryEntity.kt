/*
 * Builds the category entity sent with tracked events: the constructor records the category's id,
 * and a title can be added later through either the property or setCategoryTitle.
 */
package br.com.telvidor.snowplow.client.wrapper.entity

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

class CategoryEntity(categoryId: Int) : SnowplowEntity(SCHEMA, EntityKey.CATEGORY.value) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/category/jsonschema/1-0-0"

        private const val PROP_CATEGORY_ID = "category_id"
        private const val PROP_CATEGORY_TITLE = "category_title"
    }

    /**
     * Set both as a property and through setCategoryTitle, as ScreenEntity's name.
     */
    var categoryTitle: String? = null
        /**
         * This setter is renamed on the JVM so it does not clash with setCategoryTitle; it only
         * writes the key, so the field stays null.
         */
        @JvmName("putCategoryTitle") set(value) = addKeyValue(PROP_CATEGORY_TITLE, value)

    fun setCategoryTitle(categoryTitle: String?) {
        this.categoryTitle = categoryTitle
    }

    init {
        addKeyValue(PROP_CATEGORY_ID, categoryId)
    }
}
