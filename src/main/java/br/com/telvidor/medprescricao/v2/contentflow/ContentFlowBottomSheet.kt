/*
 * Shows related-content cards inside the activity's existing bottomSheet FrameLayout and manages
 * whether that sheet is expanded or collapsed. The constructor makes the sheet visible, expands
 * it, collapses it again if the forced-closed flag is set, and then fills layoutContent with one
 * inflated card per list entry. Tapping the header toggles between the two states and stores the
 * choice, while card taps go to the supplied listener. Each open, close, view and card click is
 * reported through WhitebookApp.clientTrackerWrapper.
 */
package br.com.telvidor.medprescricao.v2.contentflow

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.storage.SharedPreferencesUtil
import br.com.telvidor.medprescricao.commom.extensions.BitmapUtil
import br.com.telvidor.medprescricao.extensions.isValidForGlide
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

import kotlinx.android.synthetic.main.content_card_item.view.*

class ContentFlowBottomSheet(private val activity: Activity,
    private val relatedContentList: MutableList<CompleteContentModel>,
    private var onContentFlowItemClickListener: OnContentFlowItemClickListener) {

  // Assigned in init before anything else uses it, because expand and collapse read it and a
  // lateinit read before assignment throws.
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

  init {
    val containerView = loadView()
    bottomSheetBehavior = BottomSheetBehavior.from(containerView)
    // Opens the sheet by default; initComponent then collapses it again when the forced-closed
    // flag is true.
    expand()
    initComponent()
    configHeaderClickListener(bottomSheetBehavior, containerView)
    buildContentList(containerView)
  }

  private fun buildContentList(containerView: FrameLayout) {
    val layoutContent = containerView.findViewById<LinearLayout>(R.id.layoutContent)
    // Cards are added in list order, so each card's position matches the index that
    // sendTrackingContentClick reports; an empty list leaves layoutContent with no cards.
    relatedContentList.forEach { buildCardContentView(layoutContent, it) }
  }

  private fun buildCardContentView(layoutContent: LinearLayout,
      completeContentDomain: CompleteContentModel) {
    // Inflated against the parent for its layout params but with attachToRoot false, because
    // addView at the end of this method attaches it.
    val cardContentView = activity.layoutInflater
            .inflate(R.layout.content_card_item, layoutContent, false) as ViewGroup
    cardContentView.tv_content_title.text = completeContentDomain.content.title
    cardContentView.tv_content_category_title.text = completeContentDomain.parentCategory.name
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
    // would abort construction of the whole sheet.
    cardContentView.tv_content_category_title
            .setTextColor(Color.parseColor(completeContentDomain.parentCategory.colorString))

    val categoryIcon = BitmapUtil
        .decodeSampledBitmapFromByteArray(completeContentDomain.parentCategory.listIcon)

    // The icon is handed to Glide only when isValidForGlide passes; otherwise the image view keeps
    // what the layout inflated.
    if (activity.isValidForGlide()) {
      Glide.with(activity).load(categoryIcon)
          .into(cardContentView.iv_content_category_icon)
    }

    // The tracking event is sent before the listener runs, so it goes out ahead of the listener's
    // own handling.
    cardContentView.setOnClickListener {
      sendTrackingContentClick(completeContentDomain)
      onContentFlowItemClickListener.onClick(completeContentDomain)
    }

    layoutContent.addView(cardContentView)
  }

  // Fails with an exception if the activity has no bottomSheet view or that view is not a
  // FrameLayout.
  private fun loadView(): FrameLayout =
      (activity.findViewById<View>(R.id.bottomSheet) as FrameLayout).apply {
        visibility = View.VISIBLE
      }

  private fun initComponent() {
    // Only an open sheet sends the view event; a sheet whose flag says it was closed starts
    // collapsed and reports nothing.
    if (!isForcedClosed()) {
      expand()
      sendTrackingContentRecommendationView(relatedContentList)
    } else {
      collapse()
    }
  }

  private fun configHeaderClickListener(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>,
      containerView: FrameLayout) {
    containerView.findViewById<LinearLayout>(R.id.bottomSheetHeader).setOnClickListener {
      switchState(bottomSheetBehavior)
    }
  }

  private fun switchState(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {

    // Only the two settled states toggle, so taps while the sheet is dragging, settling or hidden
    // change nothing. Example: expanded leads to collapse, flag true and a close event; collapsed
    // leads to expand, flag false, an open event and a view event.
    if (bottomSheetBehavior.state == STATE_EXPANDED) {
      collapse()
      setForcedClosed(true)
      sendTrackingContentRecommendationClose()
    } else if (bottomSheetBehavior.state == STATE_COLLAPSED) {
      expand()
      setForcedClosed(false)
      sendTrackingContentRecommendationOpen()
      sendTrackingContentRecommendationView(relatedContentList)
    }
  }

  // Writes the flag under contentFlowState in the named preference file through
  // SharedPreferencesUtil.
  private fun setForcedClosed(isForcedClosed: Boolean) {
    SharedPreferencesUtil.write(activity.applicationContext, "br.com.telvidor.medgasometria.PREFERENCE_FILE",
        "contentFlowState", isForcedClosed)
  }

  // Defaults to false, so when nothing is stored the sheet opens expanded.
  fun isForcedClosed() = SharedPreferencesUtil
      .read(activity.applicationContext, "contentFlowState", false)

  fun expand() {
    bottomSheetBehavior.state = STATE_EXPANDED
  }

  fun collapse() {
    bottomSheetBehavior.state = STATE_COLLAPSED
  }

  private fun sendTrackingContentRecommendationClose() {
    WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
        ButtonClickPropValue.CONTENT_RECOMMENDATION_CLOSE.value,
        "content_android")
  }

  private fun sendTrackingContentRecommendationOpen() {
    WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
        ButtonClickPropValue.CONTENT_RECOMMENDATION_OPEN.value,
        "content_android")
  }

  private fun sendTrackingContentRecommendationView(
      relatedContentList: MutableList<CompleteContentModel>) {
    // Reports only the list size; the item id and position are null because no single item is
    // involved.
    WhitebookApp.clientTrackerWrapper
        .sendListActionEvent(ListActionNamePropValue.VIEW,
            ListActionContextPropValue.CONTENT_RECOMMENDATION,
            null, null, relatedContentList.size)
  }

  private fun sendTrackingContentClick(
      completeContentDomain: CompleteContentModel) {
    // indexOf finds the card's position by equality, so the third entry reports 2; if equal items
    // repeat, the index of the first match is sent.
    WhitebookApp.clientTrackerWrapper.sendListActionEvent(ListActionNamePropValue.ITEM_CLICK,
        ListActionContextPropValue.CONTENT_RECOMMENDATION,
        completeContentDomain.content.contentId,
        relatedContentList.indexOf(completeContentDomain),
        relatedContentList.size)
  }
}
