/*
 * Lets the user search the local contents and hands the choice back to the caller. The activity
 * builds SearchViewModel itself, passing itself as the view. Each query change goes to
 * viewModel.search, which calls back one of the three show methods. Those swap which of the hints,
 * results and empty views is visible, and give the cursor to SearchListAdapter. Taps on a result
 * or on a recently searched item go to viewModel.openContent, which ends the activity through
 * finishWith.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.search.recently.RecentlySearchedContentItemUIModel
import br.com.telvidor.medprescricao.presentation.search.recently.RecentlySearchedRecyclerViewAdapter
import br.com.telvidor.medprescricao.presentation.search.recently.RecentlySearchedSectionItemUIModel
import br.com.telvidor.medprescricao.search.data.SearchType
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentsRecentlySearchedUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

/**
 * Search over the local contents: hints and the recently searched contents for an empty query,
 * results by parent category otherwise. A chosen content goes back to the caller as the result
 * (CONTENT_ID), which opens it; a locked one with RESULT_SUBSCRIPTION and the paywall's
 * FLOW_MOMENT.
 */
class SearchActivity : AppCompatActivity(), SearchContract.View {

    private val userCredentials: UserCredentialsUseCase by inject()
    private val getContentsRecentlySearchedUseCase: GetContentsRecentlySearchedUseCase by inject()
    private val contentRepository: ConteudoLocalRepository by inject()
    private val categoryRepository: CategoriaLocalRepository by inject()
    /**
     * Created in onCreate, because it needs this activity and the intent's extras.
     */
    private lateinit var viewModel: SearchViewModel
    private lateinit var searchListAdapter: SearchListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The extra must be a string that Color.parseColor accepts, such as "#RRGGBB"; any other
        // string makes it throw IllegalArgumentException.
        intent.getStringExtra(COLOR)?.let { supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor(it))) }
        // A missing type becomes "", which maps to no parent category, so the search covers
        // everything.
        val searchType = intent.getStringExtra(SEARCH_TYPE) ?: ""
        val isFreeUser = userCredentials.isFreeUser
        viewModel = SearchViewModel(this, searchType, isFreeUser, contentRepository, categoryRepository)

        val hintsAdapter = SearchHintsListAdapter(this, searchType)
        recyclerView_hints.adapter = hintsAdapter
        searchView.queryHint = hintsAdapter.searchViewHintText
        showRecentlySearched()

        searchListAdapter = SearchListAdapter(this, null, 0, isFreeUser, R.layout.search_section_item, R.layout.search_item)
        listView_results.adapter = searchListAdapter
        // Anything that getItem returns other than a Cursor becomes null, which openContent
        // ignores.
        listView_results.setOnItemClickListener { _, _, position, _ -> viewModel.openContent(searchListAdapter.getItem(position) as? Cursor) }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the submit to SearchView's default handling; the search has
            // already run on each change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            // Every keystroke runs a new query against the repository.
            override fun onQueryTextChange(newText: String?): Boolean = true.also { viewModel.search(newText) }
        })
        // Starts on the hints, since a null query is blank.
        viewModel.search(null)
    }

    private fun showRecentlySearched() {
        // If the use case gives no success value, the recently searched list is left without an
        // adapter.
        val contents = runBlocking { getContentsRecentlySearchedUseCase.run() }.success ?: return
        // groupBy keeps the order in which keys first appear, so groups are ordered by their most
        // viewed content. For example, A (category 1, 5 views), B (category 2, 9 views) and C
        // (category 1, 3 views) sort to B, A, C. That gives the rows: header 2, B, header 1, A, C.
        val items = contents.sortedByDescending { it.viewCount }.groupBy { it.parentCategory.categoryId }.values.flatMap { group ->
            val parent = group.first().parentCategory
            listOf(RecentlySearchedSectionItemUIModel(parent.name, parent.listIcon, parent.colorString)) +
                group.map { RecentlySearchedContentItemUIModel(it.content.title, it.content) }
        }
        recyclerView_recently.adapter = RecentlySearchedRecyclerViewAdapter(items) { viewModel.openContent(it) }
    }

    /**
     * Exactly one of the three views is visible after each call.
     */
    private fun showOnly(view: View) = listOf(layout_hints, listView_results, textView_empty).forEach { it.setVisibility(it == view) }

    override fun showSearchHints() {
        // Passing a null cursor drops the previous results, so they can't show again.
        searchListAdapter.changeCursor(null)
        showOnly(layout_hints)
    }

    override fun showSearchResults(searchResults: Cursor) {
        searchListAdapter.changeCursor(searchResults)
        showOnly(listView_results)
    }

    override fun showEmptySearchResults() {
        searchListAdapter.changeCursor(null)
        showOnly(textView_empty)
    }

    override fun showContentDetails(content: Content) = finishWith(Activity.RESULT_OK, bundleOf(CONTENT_ID to content.contentId))

    override fun showSubscriptionView(contentExtras: Bundle) = finishWith(RESULT_SUBSCRIPTION, contentExtras)

    /**
     * setResult must come before finish for the caller to receive this code and these extras.
     */
    private fun finishWith(resultCode: Int, extras: Bundle) {
        setResult(resultCode, Intent().putExtras(extras))
        finish()
    }

    /**
     * A null flag hides the progress bar.
     */
    override fun showProgress(show: Boolean?) = progressBar.setVisibility(show == true)

    override fun onDestroy() {
        searchListAdapter.changeCursor(null)
        super.onDestroy()
    }

    companion object {
        private const val SEARCH_TYPE = "SEARCH_TYPE"
        private const val COLOR = "COLOR"
        const val CONTENT_ID = "CONTENT_ID"
        const val FLOW_MOMENT = "FLOW_MOMENT"
        /**
         * RESULT_FIRST_USER is the first code open to apps, so this can't clash with RESULT_OK or
         * RESULT_CANCELED.
         */
        const val RESULT_SUBSCRIPTION = Activity.RESULT_FIRST_USER

        /**
         * The caller gets the result in onActivityResult under requestCode.
         */
        fun openActivityForResult(activity: Activity, requestCode: Int, @SearchType type: String, color: String) =
            activity.startActivityForResult(Intent(activity, SearchActivity::class.java)
                .putExtra(SEARCH_TYPE, type).putExtra(COLOR, color), requestCode)
    }
}
