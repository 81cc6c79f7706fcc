/*
 * Names the date patterns passed to the parsing and formatting helpers, with each constant holding
 * one pattern string.
 */
package br.com.telvidor.medprescricao.commom.data

enum class SupportedDateFormat(val pattern: String) {
    SERVER("EEE MMM dd HH:mm:ss zzz yyyy"),
    SNOWPLOW("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
    FREE_TASTING("yyyy-MM-dd'T'HH:mm:ss"),
    RATING("yyyy-MM-dd HH:mm:ss a"),
    CONTENT_LAST_UPDATE("yyyy-MM-dd HH:mm:ss"),
    US("yyyy-MM-dd"),
    SUBSCRIPTION_PAYMENT_STATUS("dd/MM"),
    BR("dd/MM/yyyy")
}
