/*
 * Shows a bottom sheet where the user rates a piece of content from 1 to 5 stars, picks a reason
 * for ratings below 5, adds an optional comment and submits it. User and content arrive as
 * serialized fragment arguments, are read back in onAttach and must be set before onViewCreated,
 * which reads content.contentId. With a connection the rating is sent on a background thread and
 * the outcome comes back through postContentRatingState. Offline it is saved through the view
 * model and success is shown at once.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating.ContentRatingViewModel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.fragment_bottomsheet_rating.*

import java.util.Date
import java.util.UUID

import org.jetbrains.anko.doAsync
import org.koin.android.viewmodel.ext.android.viewModel

class RatingBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {
    private val viewModel: ContentRatingViewModel by viewModel()
    private lateinit var contentRating: ContentRatingModel
    private lateinit var networkStatusManager: NetworkStatusManager
    lateinit var user: User
    lateinit var content: Content
    /**
     * Zero means no star has been chosen yet, and checkRatingForm blocks sending while it stays 0.
     */
    private var ratingValue = 0
    /**
     * Empty means no reason is selected; a reason is required for ratings 1 to 4 and is cleared
     * when 5 stars are picked.
     */
    private var ratingReason = ""

    companion object {

        const val EXTRA_USER = "User"
        const val EXTRA_CONTENT = "Content"

        @JvmStatic
        fun newInstance(content: Content, user: User) = RatingBottomSheet().apply {
            arguments = Bundle().apply {
                putSerializable(EXTRA_USER, user)
                putSerializable(EXTRA_CONTENT, content)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Arguments survive fragment recreation, so reading them here refills user and content
        // each time the fragment attaches.
        arguments?.let { bundle ->
            user = bundle.getSerializable(EXTRA_USER) as User
            content = bundle.getSerializable(EXTRA_CONTENT) as Content
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottomsheet_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ratingbarFragmentBottomsheet.setOnRatingBarChangeListener { _, rating, _ ->
            val (ratingInt, ratingText) = when (rating.toInt()) {
                1 -> 1 to "Muito Decepcionado"
                2 -> 2 to "Decepcionado"
                3 -> 3 to "Indiferente"
                4 -> 4 to "Satisfeito"
                5 -> 5 to "Sensacional"
                else -> -1 to ""
            }

            linearBottomsheetRatingValueAndRating.setVisible()

            textviewFragmentBottomsheetRatingValue.text = ratingInt.toString()
            textviewFragmentBottomsheetRating.text = ratingText
            textviewFragmentBottomsheetMessage.visibility = View.GONE

            // Choosing 5 hides the reason list and drops any chosen reason, so picking 2 with a
            // reason and then 5 sends an empty reason.
            linearFragmentBottomsheetSelectReasons.visibility = if (ratingInt == 5) {
                ratingReason = ""
                clearSelection()
                View.GONE
            } else {
                View.VISIBLE
            }

            // Stores the truncated rating rather than ratingInt, so a cleared bar stays 0 instead
            // of -1 and fails checkRatingForm.
            this.ratingValue = rating.toInt()
        }

        buttonFragmentBottomsheetSend.setOnClickListener { sendButtonClick() }

        imageviewBottomsheetRatingClose.setOnClickListener { dismiss() }

        // Needs the attached context, which exists here because onAttach has already run.
        networkStatusManager = NetworkStatusManager(context!!)
        setupObservers()
        setupClickListeners()
        // Runs after setupObservers so the lookup result has an observer registered.
        viewModel.findRatingByContentId(content.contentId)
    }

    private fun setupObservers() {
        viewModel.getContentRatingByIdState.observe(this, Observer { })

        // Loading shows the overlay, Success shows the confirmation, and Error shows a dialog that
        // also dismisses the sheet through the default needToDismiss.
        viewModel.postContentRatingState.observe(this, Observer { viewState ->
            when (viewState) {
                is ViewState.Loading -> {
                    showProgress()
                }
                is ViewState.Success -> {
                    showSuccessMessage()
                }
                is ViewState.Error -> {
                    showErrorMessage(viewState.error)
                }
                is ViewState.Empty -> Unit
            }
        })
    }

    private fun setupClickListeners() {
        textviewReasonItemWrong.setOnClickListener(this)
        textviewReasonItemConfused.setOnClickListener(this)
        textviewReasonItemIncomplete.setOnClickListener(this)
        textviewReasonItemOther.setOnClickListener(this)
        textviewReasonItemOutOfDate.setOnClickListener(this)
    }

    private fun sendButtonClick() {
        if (!checkRatingForm()) return

        val date = Date().toSupportedDateFormat(SupportedDateFormat.RATING)

        // Each send builds a new model with a random UUID as its id and the current date in the
        // RATING format.
        contentRating = ContentRatingModel(user.userId, UUID.randomUUID().toString(), ratingValue, ratingReason, edittextBottomsheetRatingComment.text.toString(), date, content.contentId)

        // The send button is disabled to stop repeated submits, and showSuccessMessage enables it
        // again. The result of the background send reaches the UI only through the
        // postContentRatingState observer.
        if (networkStatusManager.hasConnection()) {
            WhitebookApp.clientTrackerWrapper.sendRateEvent(ratingValue, edittextBottomsheetRatingComment?.text?.toString(), ratingReason)

            buttonFragmentBottomsheetSend.isEnabled = false
            doAsync { viewModel.sendContentRating(listOf(contentRating)) }
        } else {
            // Offline: keep the rating locally
            buttonFragmentBottomsheetSend.isEnabled = false
            // The offline path does not go through the observer, so success is shown directly
            // after saving.
            viewModel.saveContentRating(contentRating)
            showSuccessMessage()
        }
    }

    private fun showProgress() {
        // Dims the sheet and shows the spinner; this class never hides them again and dismisses
        // the sheet instead.
        alphaBottomsheetRating.visibility = View.VISIBLE
        progressBottomsheetRating.visibility = View.VISIBLE
    }

    /**
     * Returns false and shows a non-dismissing error in two cases: no star is chosen, or the
     * rating is 1 to 4 with no reason. For example, a rating of 3 with an empty reason fails,
     * while a rating of 5 with an empty reason passes.
     */
    private fun checkRatingForm(): Boolean {
        if (ratingValue == 0) {
            showErrorMessage("Favor selecionar um motivo.", false)
            return false
        }

        if (ratingValue <= 4 && ratingReason.isEmpty()) {
            showErrorMessage("Favor selecionar um motivo.", false)
            return false
        }

        return true
    }

    /**
     * The alert's OK and cancel actions call dismiss, but the sheet is dismissed right after the
     * alert is shown, so the alert appears on its own.
     */
    private fun showSuccessMessage() {
        buttonFragmentBottomsheetSend.isEnabled = true

        context?.let { context ->

            val builder = AlertDialog.Builder(context)
            buttonFragmentBottomsheetSend.isEnabled = true

            builder.setMessage(getString(R.string.rating_send_success))
                    .setPositiveButton(R.string.action_ok) { _, _ -> dismiss() }
                    .setOnCancelListener { dismiss() }
                    .create()
                    .show()
        }
        dismiss()
    }

    /**
     * All five reason views share this handler, which clears every selection before marking the
     * clicked view, so at most one reason is selected. An unmatched id falls back to the "other"
     * reason string.
     */
    override fun onClick(view: View?) {
        clearSelection()

        val viewId = view?.id

        ratingReason = when (viewId) {
            textviewReasonItemWrong.id -> getString(R.string.bottomsheet_rating_wrong)
            textviewReasonItemConfused.id -> getString(R.string.bottomsheet_rating_confused)
            textviewReasonItemIncomplete.id -> getString(R.string.bottomsheet_rating_incomplete)
            textviewReasonItemOther.id -> getString(R.string.bottomsheet_rating_other)
            textviewReasonItemOutOfDate.id -> getString(R.string.bottomsheet_rating_outofdate)
            else -> getString(R.string.bottomsheet_rating_other)
        }

        view?.isSelected = true
    }

    private fun clearSelection() {
        textviewReasonItemWrong.isSelected = false
        textviewReasonItemConfused.isSelected = false
        textviewReasonItemIncomplete.isSelected = false
        textviewReasonItemOther.isSelected = false
        textviewReasonItemOutOfDate.isSelected = false
    }

    /**
     * A null message falls back to the default error text. Validation errors pass needToDismiss as
     * false so the sheet stays open for correction, while true closes it right after the dialog is
     * shown.
     */
    private fun showErrorMessage(errorMessage: String?, needToDismiss: Boolean = true) {
        val builder = context?.let { context ->
            AlertDialog.Builder(context)
        }

        builder?.apply {
            this.setTitle(getString(R.string.rating_error_header))
            this.setMessage(errorMessage ?: getString(R.string.default_error_message))
            this.setPositiveButton(R.string.action_ok) { _, _ ->
                if (needToDismiss) {
                    dismiss()
                }
            }
            this.setOnCancelListener { dismiss() }
            this.create()?.show()
        }

        if (needToDismiss) {
            dismiss()
        }
    }
}
