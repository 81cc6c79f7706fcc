/*
 * Reasons a user can pick when rating, each mapped to its payload string.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class RateReasonButtonPropValue(val value: String) {
    WRONG("wrong"),
    INCOMPLETE("incomplete"),
    OUT_OF_DATE("out_of_date"),
    CONFUSING("confusing"),
    OTHER("other")
}
