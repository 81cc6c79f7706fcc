/*
 * Popup contents, string under rawValue; the support, comment and nps strings match
 * FeedbackTypePropValue's.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class PopupViewValuePropValue(val rawValue: String) {
    UNCONFIRMED_EMAIL("unconfirmed_email"),
    SUPPORT("support"),
    COMMENT("comment"),
    NPS("nps")
}
