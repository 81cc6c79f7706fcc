/*
 * Note operations, each mapped to the lowercase string sent as value.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class NoteActionPropValue(val value: String) {
    CREATE("create"), UPDATE("update"), DELETE("delete")
}
