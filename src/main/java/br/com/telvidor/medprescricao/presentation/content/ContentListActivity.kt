/*
 * Lists one category's contents from the local repository and returns the tapped one to the caller
 * instead of opening it. onCreate reads the category id and free flag that openActivityForResult
 * put in the intent. It decides once whether premium contents are locked, and the row views and
 * the click handler share that same test. A tap sets the result with the content id and the list's
 * flow moment, then finishes the activity.
 */
package br.com.telvidor.medprescricao.presentation.content

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel.MixpanelMetrics
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.search.SearchActivity
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import kotlinx.android.synthetic.main.activity_content_list.*
import org.koin.android.ext.android.inject

/**
 * The contents of a category and its subcategories. In a category that is not free, free users
 * find the premium contents locked. As in search, a chosen content goes back to the caller as the
 * result (SearchActivity.CONTENT_ID), a locked one with SearchActivity.RESULT_SUBSCRIPTION, each
 * with the paywall's flow moment.
 */
class ContentListActivity : AppCompatActivity() {

    private val userCredentials: UserCredentialsUseCase by inject()
    private val contentRepository: ConteudoLocalRepository by inject()
    private val categoryRepository: CategoriaLocalRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_list)
        // A missing extra gives category 0, and a missing IS_FREE counts as not free.
        val categoryId = intent.getIntExtra(CATEGORY_ID, 0)
        // Locking needs both a category that is not free and a free user. For example, IS_FREE
        // false with a free user locks premium items, while IS_FREE true locks nothing for anyone.
        val locksPremium = !intent.getBooleanExtra(IS_FREE, false) && userCredentials.isFreeUser
        // Without a matching category, the activity keeps its default title.
        categoryRepository.findById(categoryId)?.let { title = it.name }
        val contents = contentRepository.findByCategoryId(categoryId)
        val isLocked = { content: Content -> locksPremium && content.isPremium }

        listView_contents.adapter = object : ArrayAdapter<Content>(this, R.layout.content_list_item, contents) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses the recycled row when one is given. The title and padlock are set on
                // every call, not only for newly inflated rows.
                val view = convertView ?: layoutInflater.inflate(R.layout.content_list_item, parent, false)
                view.findViewById<TextView>(R.id.textView_title).text = contents[position].title
                view.findViewById<ImageView>(R.id.imageView_padlock).setVisibility(isLocked(contents[position]))
                return view
            }
        }
        listView_contents.setOnItemClickListener { _, _, position, _ ->
            val content = contents[position]
            val resultCode = if (isLocked(content)) SearchActivity.RESULT_SUBSCRIPTION else Activity.RESULT_OK
            setResult(resultCode, Intent().putExtra(SearchActivity.CONTENT_ID, content.contentId)
                .putExtra(SearchActivity.FLOW_MOMENT, MixpanelMetrics.Properties.CADEADO_LISTA))
            finish()
        }
    }

    companion object {
        private const val CATEGORY_ID = "CATEGORY_ID"
        private const val IS_FREE = "IS_FREE"

        /**
         * The caller receives this activity's result in its onActivityResult under the given
         * request code.
         */
        fun openActivityForResult(activity: Activity, requestCode: Int, categoryId: Int, isFree: Boolean) =
            activity.startActivityForResult(Intent(activity, ContentListActivity::class.java)
                .putExtra(CATEGORY_ID, categoryId).putExtra(IS_FREE, isFree), requestCode)
    }
}
