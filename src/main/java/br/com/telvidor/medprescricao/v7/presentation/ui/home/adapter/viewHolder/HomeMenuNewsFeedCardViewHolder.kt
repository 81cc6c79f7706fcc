/*
 * Binds one news card: thumbnail, title and description, plus a divider shown on every card except
 * the last. bindView fills in the text and the divider directly and hands the image to setImage,
 * which loads it through Glide at full screen width with a height from getBannerHeight. Taps
 * report the item together with the position and list size received at bind time.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.DeviceHelper
import br.com.telvidor.medprescricao.extensions.isValidForGlide
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class HomeMenuNewsFeedCardViewHolder(
    itemView: View,
    private val activity: Activity
) :
    RecyclerView.ViewHolder(itemView) {

    fun bindView(
        item: PortalNewsFeedDetailsModel,
        adapterActionsListener: AdapterActionsListener,
        position: Int,
        listSize: Int
    ) {
        itemView.apply {
            setImage(findViewById<ImageView>(R.id.newsImage), item.thumbnailUrl)
            findViewById<TextView>(R.id.textViewNewsItemTitle).text = item.title
            findViewById<TextView>(R.id.textViewNewsItemDescription).text = item.description
            // With listSize 5, only position 4 hides its divider; the else branch shows it again
            // on a recycled view that was last in an earlier binding.
            if (position == listSize - 1) {
                findViewById<View>(R.id.viewNewsItemDivider).setGone()
            } else {
                findViewById<View>(R.id.viewNewsItemDivider).setVisible()
            }
            setOnClickListener {
                adapterActionsListener.onNewsClick(
                    item,
                    position,
                    listSize
                )
            }
        }
    }

    private fun setImage(newsImage: ImageView, thumbnailUrl: String?) {
        // When this check fails, no request is made and the ImageView keeps whatever drawable it
        // already holds.
        if (activity.isValidForGlide()) {
            val screenWidthPixels = DeviceHelper.getScreenWidthPixels(itemView)
            val bannerHeight = getBannerHeight(screenWidthPixels)

            Glide.with(itemView)
                .load(thumbnailUrl)
                .placeholder(R.drawable.placeholder_news_banner)
                .override(screenWidthPixels, bannerHeight)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(newsImage)
        }
    }

    /**
     * Integer math keeps a 310:166 shape; a width of 1080 pixels gives 179280 / 310 = 578 pixels,
     * with the fraction dropped.
     */
    private fun getBannerHeight(screenWidthPixels: Int) = (screenWidthPixels * 166) / 310
}
