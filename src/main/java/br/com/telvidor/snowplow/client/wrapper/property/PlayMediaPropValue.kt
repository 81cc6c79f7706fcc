/*
 * Media kinds being played, each carrying its payload string.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class PlayMediaPropValue(val value: String) {
    AUDIO("audio"),
    VIDEO("video")
}
