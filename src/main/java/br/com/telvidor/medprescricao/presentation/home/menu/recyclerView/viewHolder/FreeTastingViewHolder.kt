/*
 * Renders a free-tasting banner row in a RecyclerView. bindView colors the texts, card and
 * call-to-action buttons from the FreeTasting data, wires clicks to the
 * HomeMenuRecyclerViewListener, and starts a one-second CountDownTimer toward the end date. The
 * timer is the only state the holder keeps: bindView cancels the previous one before creating a
 * new one, and cancelCountDown stops it when the view is recycled. The expanded or collapsed state
 * is stored on the item model, so rebinding restores it, and the expand arrow toggles it in place.
 * Four internal helpers split the remaining milliseconds into the displayed days, hours, minutes
 * and seconds.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.toFreeTastingDate
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.FreeTastingItemModel
import br.com.telvidor.medprescricao.subscription.data.FreeTasting

import java.util.Calendar

class FreeTastingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds the timer of the item currently bound. It is null until the first bind and is replaced
     * on every bind.
     */
    private var timer: CountDownTimer? = null

    fun bindView(item: FreeTastingItemModel, homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        // Cancel before reuse, because a reused holder would otherwise keep ticking the previous
        // item's countdown into these views and later call onCountDownFinish for that item.
        timer?.cancel()
        val freeTasting = item.freeTasting
        itemView.findViewById<TextView>(R.id.textViewFreeTastingTitle).text = freeTasting.title
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // textColor and backgroundColor in the data must be a valid color string or the bind
        // fails.
        itemView.findViewById<TextView>(R.id.textViewFreeTastingTitle).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.textViewFreeTastingSubTitle).text = freeTasting.subTitle
        itemView.findViewById<TextView>(R.id.textViewFreeTastingSubTitle).setTextColor(Color.parseColor(freeTasting.textColor))

        itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingDaysRemaining).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursSeparator).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursRemaining).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingMinutesSeparator).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingSecondsRemaining).setTextColor(Color.parseColor(freeTasting.textColor))

        itemView.findViewById<CardView>(R.id.freeTastingCardView).setCardBackgroundColor(Color.parseColor(freeTasting.backgroundColor))

        // Order matters: configCallToAction first makes both buttons visible or gone, then expand
        // or collapse overrides the top button's visibility according to the saved state.
        configCallToAction(freeTasting)
        configViewClicks(item, homeMenuRecyclerViewListener)
        configCountDown(item, homeMenuRecyclerViewListener)
        if (item.isExpanded) {
            expand()
        } else {
            // In the collapsed state the top button is shown only when the data has one.
            collapse(freeTasting.button != null)
        }
    }

    /**
     * Stops the countdown once the holder is recycled, so it no longer writes into these views or
     * calls onCountDownFinish on the old listener.
     */
    fun cancelCountDown() {
        timer?.cancel()
    }

    /**
     * The remaining time is the end date's millisecond time minus the current device clock, so
     * changing the device clock changes the countdown.
     */
    private fun configCountDown(item: FreeTastingItemModel, homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        val freeTastingEndDate = item.freeTasting.endDate.toFreeTastingDate().time
        val now = Calendar.getInstance().time
        val diffInMs = freeTastingEndDate - now.time
        // The timer ticks every 1000 ms. If diffInMs is zero or negative because the end date has
        // passed, Android's CountDownTimer calls onFinish immediately on start, so the digits show
        // 0 and the listener is notified at once.
        timer = object : CountDownTimer(diffInMs, 1000) {
            override fun onFinish() {
                // onTick is never called with zero remaining, so the final zeros are written here
                // before the listener is notified.
                itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).text = "0"
                homeMenuRecyclerViewListener.onCountDownFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 90,061,000 ms left displays 1 day, 1 hour, 1 minute and 1 second.
                itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).text = getDaysRemaining(millisUntilFinished).toString()
                itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).text = getHoursRemaining(millisUntilFinished).toString()
                itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).text = getMinutesRemaining(millisUntilFinished).toString()
                itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).text = getSecondsRemaining(millisUntilFinished).toString()
            }

        }
        timer?.start()
    }

    /**
     * With a button, the top and bottom buttons both get its label and colors; without one, both
     * are gone.
     */
    private fun configCallToAction(freeTasting: FreeTasting) {
        freeTasting.button?.let {
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setVisible()
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).text = it.label
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setTextColor(Color.parseColor(it.textColor))
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).backgroundTintList = ColorStateList.valueOf(Color.parseColor(it.backgroundColor))

            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setVisible()
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).text = it.label
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setTextColor(Color.parseColor(it.textColor))
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).backgroundTintList = ColorStateList.valueOf(Color.parseColor(it.backgroundColor))
        } ?: run {
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setGone()
        }
    }

    private fun configViewClicks(item: FreeTastingItemModel, homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        // A click on the whole card passes the model to the listener. The subscription buttons
        // below have their own separate callbacks.
        itemView.setOnClickListener {
            homeMenuRecyclerViewListener.onFreeTastingItemClick(item)
        }

        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).setOnClickListener {
            // The flag is flipped on the shared model rather than a holder field, so the state
            // survives scrolling and rebinding.
            item.isExpanded = !item.isExpanded
            if (item.isExpanded) {
                expand()
            } else {
                collapse(item.freeTasting.button != null)
            }
        }

        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setOnClickListener {
            homeMenuRecyclerViewListener.onSubscriptionTopButtonClick(item)
        }

        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setOnClickListener {
            homeMenuRecyclerViewListener.onSubscriptionBottomButtonClick(item)
        }
    }

    /**
     * In the expanded state the arrow is rotated and the top button is hidden while the
     * freeTastingLayoutMore section is shown. The bottom button's visibility is set only by
     * configCallToAction.
     */
    private fun expand() {
        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).rotation = 180F
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
        itemView.findViewById<LinearLayout>(R.id.freeTastingLayoutMore).setVisible()
    }

    /**
     * hasButton keeps the top button hidden when no call-to-action exists, which matches what
     * configCallToAction set.
     */
    private fun collapse(hasButton: Boolean) {
        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).rotation = 0F
        if (hasButton){
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setVisible()
        } else {
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
        }
        itemView.findViewById<LinearLayout>(R.id.freeTastingLayoutMore).setGone()
    }

    /**
     * Whole days come from integer division by 86,400,000 ms, a product that still fits in Int;
     * 90,061,000 gives 1.
     */
    internal fun getDaysRemaining(millisUntilFinished: Long): Int {
        return (millisUntilFinished / (1000 * 60 * 60 * 24)).toInt()
    }

    /**
     * These are the hours left over after whole days: 90,061,000 % 86,400,000 = 3,661,000, and
     * 3,661,000 / 3,600,000 = 1.
     */
    internal fun getHoursRemaining(millisUntilFinished: Long): Int {
        return ((millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)).toInt()
    }

    /**
     * These are the minutes within the hour: 90,061,000 % 3,600,000 = 61,000, and 61,000 / 60,000
     * = 1.
     */
    internal fun getMinutesRemaining(millisUntilFinished: Long): Int {
        return ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60)).toInt()
    }

    /**
     * These are the seconds within the minute: 90,061,000 % 60,000 = 1,000, and 1,000 / 1000 = 1.
     * Any fraction of a second is dropped.
     */
    internal fun getSecondsRemaining(millisUntilFinished: Long): Int {
        return ((millisUntilFinished % (1000 * 60)) / 1000).toInt()
    }
}
