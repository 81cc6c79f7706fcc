/*
 * Screen areas where a list action happens, each with its payload string.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class ListActionContextPropValue(val value: String) {
    HOME_BENEFITS_CAROUSEL("home_benefits_carousel"),
    CONTENT_RECOMMENDATION("content_recommendation"),
    HOME_NEWS_FEED("home_news_feed")
}
