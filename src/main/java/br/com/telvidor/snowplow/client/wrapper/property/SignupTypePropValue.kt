/*
 * Whether a signup event records account creation or edition, sent as its payload string.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SignupTypePropValue(val value: String) {
    CREATION("creation"),
    EDITION("edition")
}
