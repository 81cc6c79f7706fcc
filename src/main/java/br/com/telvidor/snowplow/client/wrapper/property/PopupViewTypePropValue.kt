/*
 * Popup display styles, with the payload string exposed as rawValue, not value.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class PopupViewTypePropValue(val rawValue: String) {
    POPUP("popup"),
    MODAL("modal")
}
