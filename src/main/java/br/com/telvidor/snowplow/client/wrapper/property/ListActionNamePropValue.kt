/*
 * Kinds of list interaction, each mapped to its payload string value.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class ListActionNamePropValue(val value: String) {
    VIEW("view"),
    SCROLL("scroll"),
    ITEM_VIEW("item_view"),
    ITEM_CLICK("item_click")
}
