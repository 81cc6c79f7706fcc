/*
 * Opens the rating bottom sheet over a DetailContentActivity for content 100, whose row setup
 * inserts straight into the "conteudo" table, and drives it as user 1 against a StubServer.
 * rateAndSend sets the stars, reason and comment, taps send, and waits for the thank-you dialog.
 * When online, the rating is posted and nothing stays in the local source. With the active network
 * cleared, the rating is stored locally, and a view model fetched from Koin later sends the stored
 * ratings once the network is restored. View model state is read from LiveData values while
 * waitUntil runs the main looper.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.core.content.contentValuesOf
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.content.presentation.DetailContentActivity
import br.com.telvidor.medprescricao.test.waitUntil
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.data.rating.local.ContentRatingLocalDataSource
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating.dialog.RatingBottomSheet
import com.activeandroid.ActiveAndroid
import kotlinx.android.synthetic.main.fragment_bottomsheet_rating.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * The rating sheet on a content's screen, for the seeded user 1, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class RatingBottomSheetTest {
    private val server = StubServer.start()
    /**
     * Reads the ratings the sheet keeps locally, so the tests can check what stayed and what was
     * cleared.
     */
    private val kept = ContentRatingLocalDataSource()

    @Before
    fun start() {
        System.setProperty("medprescricao.server", server.baseUrl)
        // A raw insert with only the columns the screen needs; insertOrThrow fails the test at
        // once if the row is rejected.
        ActiveAndroid.getDatabase().insertOrThrow("conteudo", null,
            contentValuesOf("id_conteudo" to 100, "id_categoria" to 11, "id_tipo_usuario" to 2, "titulo" to "Fibrilação atrial"))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("medprescricao.server")
    }

    /**
     * A getter, so each use fetches the service from the current application.
     */
    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /** Opens the sheet on the content's screen for user 1. */
    private fun sheet(): RatingBottomSheet {
        val content = ConteudoDatabase().findById(100)
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailContentActivity::class.java)
            .putExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT, content)
        val detail = Robolectric.buildActivity(DetailContentActivity::class.java, intent).setup().get()
        // The user passed to the sheet has only userId set, to 1.
        return RatingBottomSheet.newInstance(content, User().apply { userId = 1 }).also {
            it.show(detail.supportFragmentManager, "rating")
            // show() goes through a fragment transaction, so the sheet's view exists only after
            // the looper has run.
            waitUntil { it.view != null }
        }
    }

    /** Two stars, out of date, with a comment, and send; the sheet thanks the user. */
    private fun RatingBottomSheet.rateAndSend() {
        // rating is a Float; 2f is stored as rate 2, as the last test reads back.
        ratingbarFragmentBottomsheet.rating = 2f
        textviewReasonItemOutOfDate.performClick()
        edittextBottomsheetRatingComment.setText("Dose antiga")
        buttonFragmentBottomsheetSend.performClick()
        // The dialog is matched by its message text, and that message appears only once the send
        // has been handled.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Obrigado! Sua avaliação foi registrada." }
    }

    @Test
    fun `a rating sent online reaches the server and is not kept`() {
        val sheet = sheet()
        // getViewModel on the sheet gives the view model tied to the sheet, so its state reflects
        // this send.
        val viewModel = sheet.getViewModel<ContentRatingViewModel>()
        sheet.rateAndSend()

        waitUntil { viewModel.postContentRatingState.value is ViewState.Success }
        assertEquals("1 avaliações sincronizadas (1 no total)", (viewModel.postContentRatingState.value as ViewState.Success).data)
        // A rating sent while online leaves nothing in the local store.
        assertEquals(0, kept.getAllRatings().size)
    }

    @Test
    fun `offline a rating is kept, and the kept ratings are sent later`() {
        // The current network is saved so it can be restored after the offline part.
        val network = connectivity.activeNetworkInfo
        // A null active network makes the sheet keep the rating locally instead of posting it.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sheet().rateAndSend()
        waitUntil { kept.getAllRatings().isNotEmpty() }
        // The out-of-date reason is stored as "Desatualizado".
        assertEquals(listOf(100 to "Desatualizado"), kept.getAllRatings().map { it.contentId to it.reason })

        shadowOf(connectivity).setActiveNetworkInfo(network)
        val later = StandAloneContext.koinContext.get("", ContentRatingViewModel::class, emptyParameterDefinition())
        // The observer is registered before sendContentRatingLocal, so whatever
        // pendingContentRating emits is passed to sendContentRating.
        later.pendingContentRating.observeForever { later.sendContentRating(it) }
        later.sendContentRatingLocal()
        waitUntil { later.postContentRatingState.value is ViewState.Success }
        assertEquals("1 avaliações sincronizadas (1 no total)", (later.postContentRatingState.value as ViewState.Success).data)
        assertEquals(0, kept.getAllRatings().size)
    }

    @Test
    fun `the sheet finds the earlier rating of its content`() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sheet().rateAndSend()
        waitUntil { kept.getAllRatings().isNotEmpty() }

        // A second sheet for the same content loads the rating kept earlier on its own.
        val viewModel = sheet().getViewModel<ContentRatingViewModel>()
        waitUntil { viewModel.getContentRatingByIdState.value is ViewState.Success }
        val found = (viewModel.getContentRatingByIdState.value as ViewState.Success).data
        assertEquals(listOf(Triple(2, "Desatualizado", "Dose antiga")), found.map { Triple(it.rate, it.reason, it.comment) })
    }
}
