/*
 * Pairs the two search roles: the view model takes a query or a chosen result cursor, and the view
 * responds by showing hints, results, an empty state, content details, a subscription screen or
 * progress.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.database.Cursor
import android.os.Bundle

import br.com.telvidor.medprescricao.content.data.Content

interface SearchContract {
    interface ViewModel {
        fun search(searchInput: String?)
        fun openContent(cursor: Cursor?)
    }

    interface View {
        fun showSearchHints()
        fun showSearchResults(searchResults: Cursor)
        fun showEmptySearchResults()
        fun showContentDetails(content: Content)
        fun showSubscriptionView(contentExtras: Bundle)
        fun showProgress(show: Boolean?)
    }
}
