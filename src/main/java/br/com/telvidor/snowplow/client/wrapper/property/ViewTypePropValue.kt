/*
 * View actions expand and open, each carrying its lowercase string in `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class ViewTypePropValue(val value: String) {
    EXPAND("expand"),
    OPEN("open")
}
