/*
 * Runs each search synchronously on the calling thread and reports through SearchContract.View.
 * Blank input shows the hints. Otherwise progress is shown, then the results or the empty view. A
 * cursor with rows goes to the view, while an empty one is closed here. Opening a content loads it
 * with its category, then either asks for the paywall or shows the details.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.database.Cursor

import androidx.core.os.bundleOf

import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelMetrics
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.search.data.SearchType

/**
 * Searches the local contents by title, under the CID (129) or SUS (191) category for those search
 * types, and opens a chosen content, or the subscription for a free user's premium content.
 */
class SearchViewModel(
    private val view: SearchContract.View,
    @SearchType searchType: String?,
    private val isFreeUser: Boolean,
    private val contentRepository: ConteudoLocalRepository,
    private val categoryRepository: CategoriaLocalRepository
) : SearchContract.ViewModel {

    /**
     * Any other type, including null, gives null, which means no category filter.
     */
    private val parentCategoryId: Int? = mapOf("CID" to 129, "SUS" to 191)[searchType]

    override fun search(searchInput: String?) {
        if (searchInput.isNullOrBlank()) return view.showSearchHints()
        view.showProgress(true)
        // The input is trimmed first; for example, "  dor " searches "dor".
        val results = contentRepository.search(searchInput.trim(), parentCategoryId)
        view.showProgress(false)
        if (results.count > 0) view.showSearchResults(results) else view.showEmptySearchResults().also { results.close() }
    }

    override fun openContent(cursor: Cursor?) {
        cursor ?: return
        openContent(contentRepository.findById(cursor.getInt(cursor.getColumnIndex("id_conteudo"))))
    }

    fun openContent(content: Content) {
        content.category = categoryRepository.findByContentId(content.contentId)
        // Only the pairing of a free user and a premium content goes to the paywall. Paying users,
        // and free content, go straight to the details.
        if (isFreeUser && content.isPremium) view.showSubscriptionView(bundleOf(SearchActivity.CONTENT_ID to content.contentId,
            SearchActivity.FLOW_MOMENT to MixpanelMetrics.Properties.CADEADO_BUSCA))
        else view.showContentDetails(content)
    }
}
