/*
 * Survey actions show, send and close, each carrying its lowercase `value`.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SurveyStepPropValue(val value: String) {
    SHOW("show"),
    SEND("send"),
    CLOSE("close")
}
