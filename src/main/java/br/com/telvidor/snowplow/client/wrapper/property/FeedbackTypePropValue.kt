/*
 * Feedback kinds, each mapped to the lowercase string sent as value.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class FeedbackTypePropValue(val value: String) {
    SUPPORT("support"),
    COMMENT("comment"),
    NPS("nps")
}
