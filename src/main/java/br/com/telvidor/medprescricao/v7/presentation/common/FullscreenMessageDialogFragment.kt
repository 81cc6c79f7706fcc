/*
 * Builds and shows a full-screen message dialog, either success or error, with an image, a
 * coloured title, a subtitle, an action text, a button and an optional toolbar. The companion
 * factories pack every setting into the arguments bundle. onCreate reads the bundle back into
 * fields, and onCreateView inflates the layout, fills it from those fields and sends a screen-view
 * tracking event. Click handlers are attached by chaining the on…Click builders on the returned
 * fragment before showing it, and each one receives the fragment itself.
 */
package br.com.telvidor.medprescricao.v7.presentation.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisibility
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity

/**
 * Keys of the arguments bundle, written by newMessageFragment and read back in onCreate; both
 * sides must use the same constant.
 */
private const val ARG_THEME = "br.com.telvidor.medprescricao.v7.presentation.theme"
private const val ARG_IMG = "br.com.telvidor.medprescricao.v7.presentation.imageResource"
private const val ARG_TITLE = "br.com.telvidor.medprescricao.v7.presentation.title"
private const val ARG_SUBTITLE = "br.com.telvidor.medprescricao.v7.presentation.subtitle"
private const val ARG_TEXT_ACTION = "br.com.telvidor.medprescricao.v7.presentation.textAction"
private const val ARG_TEXT_BUTTON = "br.com.telvidor.medprescricao.v7.presentation.textButton"
private const val ARG_SCREEN_NAME = "ARG_SCREEN_NAME"
private const val ARG_SCREEN_ID = "ARG_SCREEN_ID"
private const val ARG_SHOW_TOOLBAR = "ARG_SHOW_TOOLBAR"
private const val ARG_SHOW_TOOLBAR_BACK = "ARG_SHOW_TOOLBAR_BACK"
private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"

class FullscreenMessageDialogFragment : DialogFragment() {

    /**
     * These defaults stay in place only when the fragment has no arguments; the factories always
     * overwrite them.
     */
    private var theme: Theme = Theme.CUSTOM
    private var imageRes: Int? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var textAction: String? = null
    private var textButton: String? = null
    private var screenName: String? = null
    private var screenId: String? = null
    private var showToolbar: Boolean = false
    private var showToolbarBackButton: Boolean = true
    private var toolbarTitle: String? = null

    /**
     * Callbacks set by the builder methods below. Each one stays null until registered, and a
     * click then does nothing.
     */
    private var messageTextActionClick: ((FullscreenMessageDialogFragment) -> Unit)? = null
    private var messageButtonActionClick: ((FullscreenMessageDialogFragment) -> Unit)? = null
    private var toolbarBackActionClick: ((FullscreenMessageDialogFragment) -> Unit)? = null

    /**
     * Copies the arguments into fields before onCreateView reads them. The cast to Theme relies on
     * the factories always storing a Theme under ARG_THEME.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            theme = it.getSerializable(ARG_THEME) as Theme
            // An optional string that was never stored makes getString return null here, so
            // setupViews leaves that view with its layout defaults.
            imageRes = it.getInt(ARG_IMG)
            title = it.getString(ARG_TITLE)
            subtitle = it.getString(ARG_SUBTITLE)
            textAction = it.getString(ARG_TEXT_ACTION)
            textButton = it.getString(ARG_TEXT_BUTTON)
            screenName = it.getString(ARG_SCREEN_NAME)
            screenId = it.getString(ARG_SCREEN_ID)
            showToolbar = it.getBoolean(ARG_SHOW_TOOLBAR)
            showToolbarBackButton = it.getBoolean(ARG_SHOW_TOOLBAR_BACK)
            toolbarTitle = it.getString(ARG_TOOLBAR_TITLE)
        }

        // setStyle has to run before the dialog is created, which is why it sits in onCreate. The
        // NoActionBar material theme lets the dialog fill the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_fullscreen_message, container, false)

        // Views are filled before tracking runs. Both happen each time the view is inflated, so a
        // recreated view sends the screen event again.
        setupViews(view)
        sendSnowplowScreenEvent()

        return view
    }

    /**
     * Copies the fields into locals so the null checks smart-cast. The event is sent only when
     * both screen name and id were given; one without the other sends nothing.
     */
    private fun sendSnowplowScreenEvent() {
        val tmpId = screenId
        val tmpName = screenName
        if (tmpName != null && tmpId != null) {
            val screenEntity = ScreenEntity(tmpId)
            screenEntity.setName(tmpName)

            // The entity is registered on the tracker before the screen-view event, which is named
            // after the screen.
            WhitebookApp.clientTrackerWrapper.addScreenEntity(screenEntity)
            WhitebookApp.clientTrackerWrapper.sendScreenViewEvent(tmpName)
        }
    }

    /**
     * Each optional field overwrites its view only when non-null. The click listeners are
     * installed whatever text was set, and they forward to the registered callback, if any.
     */
    private fun setupViews(parentView: View) {
        imageRes?.let {
            parentView.findViewById<ImageView>(R.id.iv_fullscreen_message).setImageResource(it)
        }

        // The title goes through setTitle so its colour follows the theme.
        title?.let {
            setTitle(
                it,
                parentView.findViewById(R.id.tv_fullscreen_message_title)
            )
        }

        subtitle?.let {
            parentView.findViewById<TextView>(
                R.id.tv_fullscreen_message_subtitle
            ).text = it
        }

        textAction?.let {
            parentView.findViewById<TextView>(R.id.tv_fullscreen_message_action).text = it
        }

        textButton?.let {
            parentView.findViewById<AppCompatButton>(R.id.bt_fullscreen_message_action).text = it
        }

        val includeToolbarView =
            parentView.findViewById<View>(R.id.includeDialogFullscreenToolbar)

        // The safe call skips the toolbar entirely when the layout has no such include.
        includeToolbarView?.visibility = changeToolbarVisibility(parentView)

        parentView.findViewById<TextView>(R.id.tv_fullscreen_message_action).setOnClickListener {
            messageTextActionClick?.invoke(this)
        }

        parentView.findViewById<AppCompatButton>(R.id.bt_fullscreen_message_action).setOnClickListener {
            messageButtonActionClick?.invoke(this)
        }

        parentView.findViewById<ImageButton>(R.id.icBackToolbar)?.let {
            it.setOnClickListener {
                toolbarBackActionClick?.invoke(this@FullscreenMessageDialogFragment)
            }
        }
    }

    /**
     * Fills the toolbar as a side effect and returns the visibility to apply. A hidden toolbar is
     * INVISIBLE rather than GONE, so it still takes up its layout space.
     */
    private fun changeToolbarVisibility(parentView: View): Int {
        return if (showToolbar) {
            setupToolbar(parentView)
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * The title text and the toolbar icon get opposite flags. With toolbarTitle "Receita", the
     * title is marked visible and the icon hidden; with null, the icon is marked visible instead.
     */
    private fun setupToolbar(parentView: View) {
        val isShowTitle = toolbarTitle != null
        parentView.findViewById<TextView>(R.id.textViewToolbarTitle).text = toolbarTitle
        parentView.findViewById<TextView>(R.id.textViewToolbarTitle).setVisibility(isShowTitle)
        parentView.findViewById<ImageView>(R.id.icIconToolbar)
            .setVisibility(!isShowTitle)
        parentView.findViewById<ImageButton>(R.id.icBackToolbar)
            .setVisibility(showToolbarBackButton)
    }

    /**
     * Only SUCCESS gives a dark blue title. ERROR and CUSTOM both fall to the red error colour.
     */
    private fun setTitle(title: String, tv: TextView) {
        tv.text = title
        tv.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                when (theme) {
                    Theme.SUCCESS -> R.color.wb_dark_blue
                    else -> R.color.wb_red_error
                }
            )
        )
    }

    /**
     * Each builder stores its block and returns this fragment through apply, so calls can chain
     * after a factory call.
     */
    fun onMessageTextActionClick(block: (fragment: FullscreenMessageDialogFragment) -> Unit) =
        apply {
            this.messageTextActionClick = block
        }

    fun onMessageButtonActionClick(block: (fragment: FullscreenMessageDialogFragment) -> Unit) =
        apply {
            this.messageButtonActionClick = block
        }

    fun onToolbarBackActionClick(block: (fragment: FullscreenMessageDialogFragment) -> Unit) =
        apply {
            this.toolbarBackActionClick = block
        }

    enum class Theme {
        SUCCESS,
        ERROR,
        CUSTOM
    }

    /**
     * Both public factories fix the theme and a default icon and delegate to newMessageFragment.
     * The success variant requires textAction, while the error variant lets it be null.
     */
    companion object {
        @JvmStatic
        fun newSuccessMessage(
            title: String,
            subtitle: String,
            textAction: String,
            textButton: String,
            cancellable: Boolean = true,
            iconResource: Int = R.drawable.wb_ic_check,
            screenName: String? = null,
            screenId: String? = null,
            showToolbar: Boolean = false,
            showToolbarBackButton: Boolean = true,
            toolbarTitle: String? = null
        ): FullscreenMessageDialogFragment {
            return newMessageFragment(
                Theme.SUCCESS,
                iconResource,
                title,
                subtitle,
                textAction,
                textButton,
                cancellable,
                screenName,
                screenId,
                showToolbar,
                showToolbarBackButton,
                toolbarTitle
            )
        }

        @JvmStatic
        fun newErrorMessage(
            title: String,
            subtitle: String,
            textAction: String? = null,
            textButton: String,
            cancellable: Boolean = true,
            iconResource: Int = R.drawable.wb_ic_error,
            screenName: String? = null,
            screenId: String? = null,
            showToolbar: Boolean = false,
            showToolbarBackButton: Boolean = true,
            toolbarTitle: String? = null
        ): FullscreenMessageDialogFragment {
            return newMessageFragment(
                Theme.ERROR,
                iconResource,
                title,
                subtitle,
                textAction,
                textButton,
                cancellable,
                screenName,
                screenId,
                showToolbar,
                showToolbarBackButton,
                toolbarTitle
            )
        }

        @JvmStatic
        private fun newMessageFragment(
            theme: Theme,
            imageRes: Int,
            title: String,
            subtitle: String,
            textAction: String? = null,
            textButton: String,
            cancellable: Boolean,
            screenName: String? = null,
            screenId: String? = null,
            showToolbar: Boolean = false,
            showToolbarBackButton: Boolean = true,
            toolbarTitle: String? = null
        ): FullscreenMessageDialogFragment {
            val fragment = FullscreenMessageDialogFragment()
            val bundle = Bundle()

            bundle.putSerializable(ARG_THEME, theme)
            bundle.putInt(ARG_IMG, imageRes)
            bundle.putString(ARG_TITLE, title)
            bundle.putString(ARG_SUBTITLE, subtitle)
            textAction?.let { bundle.putString(ARG_TEXT_ACTION, it) }
            bundle.putString(ARG_TEXT_BUTTON, textButton)
            screenName?.let { bundle.putString(ARG_SCREEN_NAME, it) }
            screenId?.let { bundle.putString(ARG_SCREEN_ID, it) }
            bundle.putBoolean(ARG_SHOW_TOOLBAR, showToolbar)
            bundle.putBoolean(ARG_SHOW_TOOLBAR_BACK, showToolbarBackButton)
            toolbarTitle?.let { bundle.putString(ARG_TOOLBAR_TITLE, it) }

            fragment.arguments = bundle
            // Cancellability is set on the instance directly rather than stored in the bundle.
            fragment.isCancelable = cancellable

            return fragment
        }
    }
}
