/*
 * Collects a star rating for a content item, a reason when the rating is 4 or lower, and an
 * optional comment, then hands the result to ContentRatingViewModel. onCreate wires the rating
 * bar, the send button and five reason buttons, reads the User and Content extras, and subscribes
 * to the view model's success and exception streams. sendButtonClick checks the form and builds a
 * ContentRating. With a connection it sends the rating and waits for the observers; without one it
 * passes the rating to saveContentRating and reports success at once. A non-200 response or an
 * exception also passes the rating to saveContentRating.
 */
package br.com.telvidor.medprescricao.presentation.contentrating

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.contentRating.data.ContentRating
import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.user.data.User

import com.crashlytics.android.Crashlytics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import okhttp3.Response

import org.jetbrains.anko.doAsync
import org.koin.android.viewmodel.ext.android.viewModel

class ContentRatingActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Supplied by Koin. setupViewModel observes its contentRatingSentSuccess and
     * contentRatingSentException streams.
     */
    internal val viewModel: ContentRatingViewModel by viewModel()
    /**
     * Lazy, so the dialog is built on first access in onCreate. Both branches of sendButtonClick
     * show it, and stopProgress hides it.
     */
    private val progressDialog by lazy { ProgressDialog(this) }

    lateinit var user: User
    lateinit var content: Content
    /**
     * A value of 0 means no star was chosen, and checkRatingForm rejects it. The value comes from
     * rating.toInt(), so a half step is truncated: 3.5 becomes 3.
     */
    var ratingValue = 0
    /**
     * Holds the lower-cased label of the last tapped reason button, such as "errado". It is
     * cleared when the rating reaches 5.
     */
    var ratingReason = ""

    /**
     * Assigned only in sendButtonClick. The exception observer and showUserResponse read it, so
     * they depend on a send having already happened.
     */
    private lateinit var contentRating: ContentRating
    private lateinit var networkStatusManager: NetworkStatusManager

    override fun onCreate(savedInstanceState: Bundle?) {
        Crashlytics.log("ContentRatingActivity.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_rating)
        findViewById<Toolbar>(R.id.contentRatingToolbar).title = "Avalie esse conteúdo"
        setSupportActionBar(findViewById(R.id.contentRatingToolbar) as Toolbar)
        findViewById<AppCompatRatingBar>(R.id.ratingBar).setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                ratingValue = rating.toInt()
                changeRatingLabel()
                // Any rating of 4 or lower shows the reason list, and 0 counts here too. The
                // comment box and send button become visible in both branches.
                if (rating <= 4) {
                    findViewById<LinearLayout>(R.id.layoutRatingReason).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layoutCommentAndButton).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.layoutRatingReason).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutCommentAndButton).visibility = View.VISIBLE
                    // A reason picked before the rating was raised to 5 is dropped, so it is not
                    // sent with a top rating.
                    ratingReason = ""
                }
            }
        })

        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendButtonClick()
            }
        })

        val intent = getIntent()

        progressDialog.setMessage("Enviando avaliação")

        // sendButtonClick reads user and content, so both must arrive as Serializable extras under
        // the keys "User" and "Content".
        if (intent != null) {
            user = intent.getSerializableExtra("User") as User
            content = intent.getSerializableExtra("Content") as Content
        }

        networkStatusManager = NetworkStatusManager(this)
        setupViewModel()
        configClickListeners()
        setUpReasonImage()
        setUpTextReason()
    }

    private fun setupViewModel() {

        // Observer results are posted through a main-looper handler, so the dialogs and the save
        // call start from the main thread.
        val handler = Handler(Looper.getMainLooper())

        // The OkHttp Response, or null, goes to showUserResponse, which decides between success
        // and fallback.
        viewModel.contentRatingSentSuccess.observe(this, Observer {
            handler.post {
                showUserResponse(it)
            }
        })

        viewModel.contentRatingSentException.observe(this, Observer {
            handler.post {
                val error = it?.message ?: getString(R.string.default_error_message)
                // On failure the rating is kept locally and the error is shown. With no message, the
                // default error text is shown.
                doAsync {
                    viewModel.saveContentRating(contentRating)
                }
                showErrorMessage(error)
            }
        })



    }

    /**
     * Puts all five reason icons back in their "off" state. onClick calls this before lighting the
     * tapped icon, so only one icon shows as selected.
     */
    fun setUpReasonImage(){

        val reason1 = findViewById<LinearLayout>(R.id.buttonReason1).findViewById<ImageView>(R.id.imageReason)
        val reason2 = findViewById<LinearLayoutCompat>(R.id.buttonReason2).findViewById<ImageView>(R.id.imageReason)
        val reason3 = findViewById<LinearLayoutCompat>(R.id.buttonReason3).findViewById<ImageView>(R.id.imageReason)
        val reason4 = findViewById<LinearLayoutCompat>(R.id.buttonReason4).findViewById<ImageView>(R.id.imageReason)
        val reason5 = findViewById<LinearLayoutCompat>(R.id.buttonReason5).findViewById<ImageView>(R.id.imageReason)

        reason1.setImageResource(R.drawable.errado_off)
        reason2.setImageResource(R.drawable.incompleto_off)
        reason3.setImageResource(R.drawable.desatualizado_off)
        reason4.setImageResource(R.drawable.confuso_off)
        reason5.setImageResource(R.drawable.outros_off)
    }

    /**
     * These labels are also the data: onClick reads them back and lower-cases them into
     * ratingReason. Changing the text here changes the reason value that is sent.
     */
    fun setUpTextReason(){
        val reason1 = findViewById<LinearLayout>(R.id.buttonReason1).findViewById<TextView>(R.id.textReason)
        val reason2 = findViewById<LinearLayoutCompat>(R.id.buttonReason2).findViewById<TextView>(R.id.textReason)
        val reason3 = findViewById<LinearLayoutCompat>(R.id.buttonReason3).findViewById<TextView>(R.id.textReason)
        val reason4 = findViewById<LinearLayoutCompat>(R.id.buttonReason4).findViewById<TextView>(R.id.textReason)
        val reason5 = findViewById<LinearLayoutCompat>(R.id.buttonReason5).findViewById<TextView>(R.id.textReason)

        reason1.setText("Errado")
        reason2.setText("Incompleto")
        reason3.setText("Desatualizado")
        reason4.setText("Confuso")
        reason5.setText("Outros")
    }

    /**
     * The activity itself handles all five buttons, and onClick tells them apart by view id.
     */
    private fun configClickListeners() {
        findViewById<LinearLayout>(R.id.buttonReason1).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.buttonReason2).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.buttonReason3).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.buttonReason4).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.buttonReason5).setOnClickListener(this)
    }

    private fun sendButtonClick() {
        if (!checkRatingForm())
            return

        // The format uses the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss a")
        val currentDate = sdf.format(Date())

        contentRating = ContentRating()
        contentRating.userId = user.userId
        // A new UUID is made on each send that passes validation, so each such tap produces a
        // distinct record.
        contentRating.uuid = UUID.randomUUID().toString()
        contentRating.rate = ratingValue
        contentRating.reason = ratingReason
        contentRating.comment = findViewById<EditText>(R.id.editText).text.toString()
        contentRating.rateAt = currentDate
        contentRating.contentId = content.contentId

        // The send button is disabled while the request runs, to stop repeat sends. The outcome
        // arrives through the observers in setupViewModel.
        if (networkStatusManager.hasConnection()) {
            WhitebookApp.clientTrackerWrapper.sendRateEvent(ratingValue, findViewById<EditText>(R.id.editText)?.text?.toString(), ratingReason)
            progressDialog.show()
            findViewById<AppCompatButton>(R.id.sendButton).isEnabled = false
            doAsync {
                viewModel.sendContentRating(user.lastLoginCode, listOf(contentRating))
            }
        } else {
            progressDialog.show()
            findViewById<AppCompatButton>(R.id.sendButton).isEnabled = false
            doAsync {
                viewModel.saveContentRating(contentRating)
            }
            showSuccessMessage()
        }
    }

    /**
     * Only status 200 counts as success. Every other case, including a null response, passes the
     * rating to saveContentRating. The error dialog appears only when the response carries a
     * message: a 500 with a message shows the dialog and saves the rating.
     */
    fun showUserResponse(response: Response?) {
        if (response != null && response.code() == 200) {
            showSuccessMessage()
        } else {
            if (response?.message() != null) {
                showErrorMessage("Erro ao avaliar conteúdo.")
            }
            doAsync {
                viewModel.saveContentRating(contentRating)
            }
        }
    }

    /**
     * A rating of 5 passes with or without a reason. A rating of 3 with no reason fails. A rating
     * of 0 always fails, and the same "select a reason" message is shown for it.
     */
    fun checkRatingForm(): Boolean {
        if (ratingValue != 0 && (ratingValue > 4 || ratingReason.isNotEmpty()))
            return true

        showErrorMessage("Favor selecionar um motivo.")
        return false
    }

    /**
     * Re-enables the send button and stops the progress dialog. Pressing OK finishes the activity.
     */
    fun showSuccessMessage() {
        stopProgress()
        findViewById<AppCompatButton>(R.id.sendButton).isEnabled = true
        val alertDialog = AlertDialog.Builder(this)
        findViewById<AppCompatButton>(R.id.sendButton).isEnabled = true
        alertDialog.setMessage(getString(R.string.rating_send_success))
                .setPositiveButton(R.string.dialog_button_ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        finish()
                    }
                }).create().show()
    }

    /**
     * Stops any progress dialog. Pressing OK only closes the alert, so the user stays on the
     * screen and can send again.
     */
    fun showErrorMessage(message: String) {
        stopProgress()
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.rating_error_header))
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok, null).create().show()
    }

    /**
     * Maps ratings 1 to 5 to a label. Any other value, such as 0, leaves the previous text in
     * place.
     */
    fun changeRatingLabel() {
        when (ratingValue) {
            1 -> findViewById<TextView>(R.id.textRatingMessage).setText("Muito Decepcionado")
            2 -> findViewById<TextView>(R.id.textRatingMessage).setText("Decepcionado")
            3 -> findViewById<TextView>(R.id.textRatingMessage).setText("Indiferente")
            4 -> findViewById<TextView>(R.id.textRatingMessage).setText("Satisfeito")
            5 -> findViewById<TextView>(R.id.textRatingMessage).setText("Muito Satisfeito")
            else -> {
            }
        }
    }

    /**
     * The dialog is dismissed only when it is actually showing, so this can be called from both
     * the success and error paths whether or not it was shown.
     */
    private fun stopProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onClick(view: View?) {
        // The icon and label are looked up inside the tapped button, because all five share the
        // child ids imageReason and textReason.
        val image = view?.findViewById<ImageView>(R.id.imageReason)
        val reason = view?.findViewById<TextView>(R.id.textReason)
        ratingReason = reason?.text.toString().toLowerCase()
        setUpReasonImage()
        // The view must be non-null here. Ids other than the five reason buttons change nothing
        // further.
        when (view!!.id) {
            R.id.buttonReason1 -> image?.setImageResource(R.drawable.errado_on)
            R.id.buttonReason2 -> image?.setImageResource(R.drawable.incompleto_on)
            R.id.buttonReason3 -> image?.setImageResource(R.drawable.desatualizado_on)
            R.id.buttonReason4 -> image?.setImageResource(R.drawable.confuso_on)
            R.id.buttonReason5 -> image?.setImageResource(R.drawable.outros_on)
            else -> {
            }
        }
    }
}
