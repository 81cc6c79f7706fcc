/*
 * Labels the subscription platform as web or mobile through `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SubscribeTypePropValue(val value: String) {
    WEB("web"),
    MOBILE("mobile")
}
