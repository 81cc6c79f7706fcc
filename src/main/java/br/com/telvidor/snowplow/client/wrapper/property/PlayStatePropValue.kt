/*
 * Playback states that get reported, each carrying its payload string.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class PlayStatePropValue(val value: String) {
    PLAYED("played"),
    ENGAGED("engaged")
}
