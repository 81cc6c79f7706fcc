/*
 * Popup interactions; unlike most enums here, the string is exposed as rawValue.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class PopupViewInteractionPropValue(val rawValue: String) {
    ACCEPT("accept"),
    CLOSE("close"),
    OPEN("open")
}
