/*
 * Topic display formats, each carrying a fixed snake_case string in `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class TopicFormatPropValue(val value: String) {
    FULL_PAGE("full_page"),
    EXPANDED("expanded"),
    TITLE("title")
}
