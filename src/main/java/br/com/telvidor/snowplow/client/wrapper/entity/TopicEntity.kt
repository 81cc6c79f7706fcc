/*
 * Builds the topic entity that is sent with events enabling the topic key. The constructor records
 * the topic's type and id, and each setter adds one more property, so a caller sets only what it
 * knows about the topic.
 */
package br.com.telvidor.snowplow.client.wrapper.entity

import br.com.telvidor.snowplow.client.wrapper.property.TopicFormatPropValue
import br.com.telvidor.snowplow.client.wrapper.property.TopicTopicTypePropValue
import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

class TopicEntity(topicTopicType: TopicTopicTypePropValue, topicId: Int) : SnowplowEntity(SCHEMA, EntityKey.TOPIC.value) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/topic/jsonschema/1-0-0"

        private const val PROP_TOPIC_TYPE = "topic_type"
        private const val PROP_TOPIC_ID = "topic_id"
        private const val PROP_TOPIC_TITLE = "topic_title"
        private const val PROP_TOPIC_CATEGORY = "topic_category"
        private const val PROP_USER_TYPE_ID = "user_type_id"
        private const val PROP_TOPIC_LAST_UPDATE = "topic_last_update"
        private const val PROP_FORMAT = "format"
    }

    init {
        // The type is stored as its value rather than as the object itself; setFormat does the
        // same for the format.
        addKeyValue(PROP_TOPIC_TYPE, topicTopicType.value)
        addKeyValue(PROP_TOPIC_ID, topicId)
    }

    fun setTopicTitle(topicTitle: String?) = addKeyValue(PROP_TOPIC_TITLE, topicTitle)

    fun setTopicCategory(topicCategory: String?) = addKeyValue(PROP_TOPIC_CATEGORY, topicCategory)

    /**
     * The nullable setters pass null on to addKeyValue unchanged; setTopicLastUpdate does not
     * accept null.
     */
    fun setUserTypeId(userTypeId: Int?) = addKeyValue(PROP_USER_TYPE_ID, userTypeId)

    fun setTopicLastUpdate(topicLastUpdate: String) = addKeyValue(PROP_TOPIC_LAST_UPDATE, topicLastUpdate)

    fun setFormat(format: TopicFormatPropValue) = addKeyValue(PROP_FORMAT, format.value)
}
