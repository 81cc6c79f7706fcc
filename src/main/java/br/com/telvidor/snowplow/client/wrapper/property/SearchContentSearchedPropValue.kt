/*
 * Search areas that get reported, each mapped to a payload string that keeps the search_ prefix of
 * the constant's name.
 */
package br.com.telvidor.snowplow.client.wrapper.property

enum class SearchContentSearchedPropValue(val value: String) {
    SEARCH_DRUGS_MOST_POPULAR("search_drugs_most_popular"),
    SEARCH_DRUGS("search_drugs"),
    SEARCH_FAVORITES("search_favorites"),
    SEARCH_NOTES("search_notes"),
    SEARCH_CONTENTS("search_contents"),
    SEARCH_POSTS("search_posts"),
    SEARCH_TEXT("search_text")
}
