/*
 * Share destinations for tracking, each constant carrying the lowercase string sent in the
 * payload.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class ShareTargetPropValue(val value: String) {
    FACEBOOK("facebook"),
    WHATSAPP("whatsapp"),
    EMAIL("email"),
    NOTES("notes"),
    MESSENGER("messenger"),
    TWITTER("twitter"),
    LINKEDIN("linkedin"),
    OTHERS("others")
}
