/*
 * Topic kinds content, post and page, each carrying a lowercase `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class TopicTopicTypePropValue(val value: String) {
    CONTENT("content"),
    POST("post"),
    PAGE("page")
}
