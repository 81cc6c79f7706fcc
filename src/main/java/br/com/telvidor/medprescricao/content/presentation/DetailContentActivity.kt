/*
 * Reads the content from its Serializable extra and builds one pager page per stored tab. On a
 * fresh start, not a recreation, it saves an incremented view count. The related ids, the
 * suggestions for the user's specialty minus this content, are loaded through the injected
 * ContentRepository inside runBlocking, which holds the main thread until the repository returns.
 * A non-empty result is handed to a ContentFlowBottomSheet with this activity as its listener.
 * Clicks come back through onClick, which opens another detail screen or the paywall.
 */
package br.com.telvidor.medprescricao.content.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.AppUtil
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.content.data.Tab
import br.com.telvidor.medprescricao.contentSuggestion.data.SuggestedContentDatabase
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.v2.contentflow.ContentFlowBottomSheet
import br.com.telvidor.medprescricao.v2.contentflow.OnContentFlowItemClickListener
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.presentation.ui.profile.adapter.ProfilePagerAdapter
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import com.activeandroid.query.Select
import kotlinx.android.synthetic.main.activity_detail_content.*
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

/**
 * The screen of one content: its title and category, one page (TabContentFragment) for each of its
 * tabs, and the related contents' sheet, the suggested contents of the user's specialty. Opening it
 * counts a view of the content.
 */
class DetailContentActivity : AppCompatActivity(), OnContentFlowItemClickListener {

    private val userCredentialsUseCase: UserCredentialsUseCase by inject()
    private val contentRepository: ContentRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_content)
        // Starting the screen without this extra makes the cast throw;
        // AppUtil.goToDetailContentActivity sets it.
        val content = intent.getSerializableExtra(CONTENT_KEY_ARGUMENT) as Content
        title = content.title
        // category is a plain field, not a column, so it is present only if the sender set it
        // before the content was put in the intent; otherwise there is no subtitle.
        supportActionBar?.subtitle = content.category?.name

        viewPager_tabs.adapter = ProfilePagerAdapter(supportFragmentManager).apply {
            // Tabs come from the aba table by content id, ordered by ordem, rather than from
            // content.tabs.
            Select().from(Tab::class.java).where("id_conteudo = ?", content.contentId).orderBy("ordem").execute<Tab>().forEach {
                // The table stores only the content's id, so each tab gets the content object back
                // before it travels in its fragment's arguments.
                it.content = content
                // A tab with a null title gets an empty label.
                addFragment(TabContentFragment().apply { arguments = bundleOf(TABBED_CONTENT to it) }, it.title.orEmpty())
            }
        }
        tabLayout_tabs.setupWithViewPager(viewPager_tabs)
        // Checking savedInstanceState counts one view per opening, not another on rotation. The
        // count goes to a freshly loaded row, which is then saved, so the passed object's
        // viewCount is left as it was; a content not in the table is skipped.
        if (savedInstanceState == null) ConteudoDatabase().findById(content.contentId)?.apply { addView() }?.save()

        // With no credentials or no specialty the list is empty, and the repository is still asked
        // with it.
        val related = userCredentialsUseCase.userCredentials?.specialtyId?.let { specialty ->
            SuggestedContentDatabase().getContentIdListBySpeciality(specialty).map { it.toInt() } - content.contentId
        }.orEmpty()
        // A null success or an empty list creates no sheet.
        runBlocking { contentRepository.getCompleteContentsByIds(related) }.success?.takeIf { it.isNotEmpty() }
            ?.let { ContentFlowBottomSheet(this, it.toMutableList(), this) }
    }

    /**
     * A related content opens its screen; a paid one, for a free user, the paywall.
     */
    override fun onClick(completeContentModel: CompleteContentModel) {
        val content = completeContentModel.content
        // Free users reach paid (user type 1) related contents only through the paywall, which
        // gets the recommendation context and the content id.
        if (userCredentialsUseCase.isFreeUser && content.isPremium) {
            PaywallActivity.openActivity(this, ListActionContextPropValue.CONTENT_RECOMMENDATION.value, null, content.contentId)
        } else {
            // Opens another detail screen, on top of this one, for the related content.
            AppUtil.goToDetailContentActivity(this, content)
        }
    }

    companion object {
        /**
         * Shared with AppUtil; the extra under this key must hold a Content.
         */
        const val CONTENT_KEY_ARGUMENT = "CONTENT_KEY_ARGUMENT"
        /** The argument of a TabContentFragment: its Tab. */
        const val TABBED_CONTENT = "TABBED_CONTENT"
    }
}
