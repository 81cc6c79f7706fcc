/*
 * Binds one free-tasting banner in the home list: it applies the model's texts and colors, shows
 * or hides the subscription buttons, routes clicks to the adapter listener and runs a countdown to
 * the model's end date. bindView is the entry point and calls the config helpers in a fixed order.
 * The expanded flag lives on the FreeTastingItemUIModel, so it survives rebinding, and expand or
 * collapse only copies it onto the views. The getXRemaining helpers split the remaining
 * milliseconds into the day, hour, minute and second fields shown by onTick.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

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
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.home.FreeTastingItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

import java.util.Calendar

class FreeTastingViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Kept so that a recycled holder can cancel the countdown of the item it showed before.
     * Without that, two timers would write to the same text views and both would call
     * onCountDownFinish.
     */
    private var timer: CountDownTimer? = null

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        // Throws ClassCastException for any other HomeMenuUIModel subtype, so the adapter must
        // send only FreeTastingItemUIModel items to this holder.
        val freeTastingItemUIModel = item as FreeTastingItemUIModel
        timer?.cancel()

        val freeTasting = freeTastingItemUIModel.freeTasting

        itemView.findViewById<TextView>(R.id.textViewFreeTastingTitle).text = freeTasting.title
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so textColor
        // and backgroundColor must be valid color strings such as "#RRGGBB".
        itemView.findViewById<TextView>(R.id.textViewFreeTastingTitle).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.textViewFreeTastingSubTitle).text = freeTasting.subTitle
        itemView.findViewById<TextView>(R.id.textViewFreeTastingSubTitle).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingDaysRemaining).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursSeparator).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingHoursRemaining).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingMinutesSeparator).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<TextView>(R.id.freeTastingSecondsRemaining).setTextColor(Color.parseColor(freeTasting.textColor))
        itemView.findViewById<CardView>(R.id.freeTastingCardView).setCardBackgroundColor(Color.parseColor(freeTasting.backgroundColor))

        // Order matters. configCallToAction sets both buttons from whether a button exists, and
        // the expand or collapse call below then overrides the top button. When expanded, the top
        // button is hidden even if the model has one.
        configCallToAction(freeTasting)
        configViewClicks(freeTastingItemUIModel, adapterActionsListener)
        configCountDown(freeTastingItemUIModel, adapterActionsListener)

        if (freeTastingItemUIModel.isExpanded)
            expand()
        else
            collapse(freeTasting.button != null)
    }

    private fun configCountDown(
        freeTastingItemUIModel: FreeTastingItemUIModel,
        adapterActionsListener: AdapterActionsListener
    ) {
        // Remaining time is the end date minus the current time. Once the end date has passed,
        // this is zero or negative, and CountDownTimer then calls onFinish straight from start().
        val millisecondsToEndOfFreeTasting = freeTastingItemUIModel.freeTasting.endDate.time - Calendar.getInstance().time.time

        timer = object : CountDownTimer(millisecondsToEndOfFreeTasting, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 90_061_000 ms remaining shows 1 day, 1 hour, 1 minute and 1 second.
                itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).text = "${getDaysRemaining(millisUntilFinished)}"
                itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).text = "${getHoursRemaining(millisUntilFinished)}"
                itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).text = "${getMinutesRemaining(millisUntilFinished)}"
                itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).text = "${getSecondsRemaining(millisUntilFinished)}"
            }

            override fun onFinish() {
                itemView.findViewById<TextView>(R.id.freeTastingDaysRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingHoursRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingMinutesRemainingText).text = "0"
                itemView.findViewById<TextView>(R.id.freeTastingSecondsRemainingText).text = "0"
                // The listener is called only after all four fields read zero.
                adapterActionsListener.onCountDownFinish()
            }
        }

        timer?.start()
    }

    private fun configCallToAction(freeTasting: FreeTastingModel) {
        // With no button, both buttons are hidden and the method returns before any button field
        // is read.
        if (freeTasting.button == null) {
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
            itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setGone()
            return
        }
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setVisible()
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).text = freeTasting.button.label
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setTextColor(Color.parseColor(freeTasting.button.textColor))
        // ColorStateList.valueOf applies one tint for every button state, so pressed and disabled
        // look the same as normal.
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).backgroundTintList = ColorStateList.valueOf(Color.parseColor(freeTasting.button.backgroundColor))

        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setVisible()
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).text = freeTasting.button.label
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setTextColor(Color.parseColor(freeTasting.button.textColor))
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).backgroundTintList = ColorStateList.valueOf(Color.parseColor(freeTasting.button.backgroundColor))
    }

    private fun configViewClicks(
        freeTastingItemUIModel: FreeTastingItemUIModel,
        adapterActionsListener: AdapterActionsListener
    ) {
        itemView.setOnClickListener {
            adapterActionsListener.onFreeTastingItemClick(freeTastingItemUIModel)
        }
        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).setOnClickListener {
            // Flips the flag on the shared model so the choice survives rebinding, then updates
            // the views directly without asking the adapter to rebind.
            freeTastingItemUIModel.isExpanded = !freeTastingItemUIModel.isExpanded

            if (freeTastingItemUIModel.isExpanded)
                expand()
            else
                collapse(freeTastingItemUIModel.freeTasting.button != null)
        }
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setOnClickListener {
            adapterActionsListener.onSubscriptionTopButtonClick(freeTastingItemUIModel)
        }
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionBottomBtn).setOnClickListener {
            adapterActionsListener.onSubscriptionBottomButtonClick(freeTastingItemUIModel)
        }
    }

    private fun expand() {
        // A 180-degree rotation flips the arrow icon. collapse resets it to 0.
        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).rotation = 180f
        itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
        itemView.findViewById<LinearLayout>(R.id.freeTastingLayoutMore).setVisible()
    }

    private fun collapse(hasButton: Boolean) {
        itemView.findViewById<ImageView>(R.id.bannerFreeTastingBtnMore).rotation = 0f
        // The top button returns only when the model has a button, which matches what
        // configCallToAction set.
        if (hasButton) itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setVisible()
        else itemView.findViewById<Button>(R.id.bannerFreeTastingSubscriptionTopBtn).setGone()
        itemView.findViewById<LinearLayout>(R.id.freeTastingLayoutMore).setGone()
    }

    fun getDaysRemaining(millisUntilFinished: Long): Int {
        // One day is 86_400_000 ms, which fits in an Int. Long division truncates, so 90_061_000
        // gives 1.
        return (millisUntilFinished / (24 * 60 * 60 * 1000)).toInt()
    }

    fun getHoursRemaining(millisUntilFinished: Long): Int {
        val millisAHour = 60 * 60 * 1000
        // The remainder by one day drops whole days. For example, 90_061_000 % 86_400_000 =
        // 3_661_000, and dividing by 3_600_000 gives 1 hour.
        return ((millisUntilFinished % (24 * millisAHour)) / millisAHour).toInt()
    }

    fun getMinutesRemaining(millisUntilFinished: Long): Int {
        val millisAHour = 60 * 60 * 1000
        val millisAMinute = 60 * 1000
        // The remainder by one hour drops whole hours. For example, 90_061_000 % 3_600_000 =
        // 61_000, and dividing by 60_000 gives 1 minute.
        return ((millisUntilFinished % millisAHour) / millisAMinute).toInt()
    }

    fun getSecondsRemaining(millisUntilFinished: Long): Int {
        val millisAMinute = 60 * 1000
        val millisASecond = 1000
        // The remainder by one minute drops whole minutes. For example, 61_000 % 60_000 = 1_000,
        // and dividing by 1_000 gives 1 second.
        return ((millisUntilFinished % millisAMinute) / millisASecond).toInt()
    }
}
