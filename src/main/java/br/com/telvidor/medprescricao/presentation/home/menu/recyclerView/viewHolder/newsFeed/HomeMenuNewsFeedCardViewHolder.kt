/*
 * Binds one news-feed card. It loads the thumbnail through Glide at a size derived from the screen
 * width, paints a top-to-bottom gradient over the card body and a rounded light fill behind the
 * category label, then sets the category and title text and wires the click. The screen width is
 * read once per holder and reused by every bind. The orientation flag passed to bindView decides
 * whether the banner spans the full screen width or only part of it.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.newsFeed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.DeviceHelper
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeed
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import kotlin.math.roundToInt

class HomeMenuNewsFeedCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read once at construction; every later bind sizes its image from this cached value rather
     * than measuring again.
     */
    private val screenWidthPixels = DeviceHelper.getScreenWidthPixels(itemView)

    fun bindView(
        newsFeed: PortalNewsFeed,
        homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener,
        position: Int,
        listSize: Int,
        orientationVertical: Boolean
    ) {
        val newsImage = itemView.findViewById<ImageView>(R.id.newsImage)
        setImage(newsImage, newsFeed.thumbnailUrl, orientationVertical)

        val cardNewsFeed = itemView.findViewById<RelativeLayout>(R.id.newsBody)
        setGradientBlueAndRadius(cardNewsFeed)

        val categoryView = itemView.findViewById<TextView>(R.id.newsCategory)
        setBackgroundWhiteAndRadius(categoryView)

        val categoryText = itemView.findViewById<TextView>(R.id.newsCategory)
        // Only the first category is shown, and an empty categoryNameList makes first() throw
        // NoSuchElementException, so each item needs at least one category.
        categoryText.text = newsFeed.categoryNameList.first()

        val titleTest = itemView.findViewById<TextView>(R.id.newsTitleTest)
        titleTest.text = newsFeed.title

        // The listener is replaced on each bind, so a recycled view reports the news item,
        // position and list size of its latest bind.
        itemView.setOnClickListener {
            homeMenuRecyclerViewListener.onNewsFeedCardClick(newsFeed, position, listSize)
        }
    }

    private fun setImage(
        newsImage: ImageView,
        thumbnailUrl: String,
        orientationIsVertical: Boolean
    ) {
        val bannerWidth = getBannerWidth(screenWidthPixels, orientationIsVertical)
        // Height comes from the full screen width even when the width is reduced for horizontal
        // lists: a 1080 px screen gives 1080 × 166 / 310 = 578 by integer division, so a
        // horizontal card requests 864 × 578.
        val bannerHeight = getBannerHeight(screenWidthPixels)

        // override makes Glide decode the image to exactly these pixel dimensions; the placeholder
        // stays until the load finishes, then the image cross-fades in.
        Glide
            .with(itemView)
            .load(thumbnailUrl)
            .placeholder(R.drawable.placeholder_news_banner)
            .override(bannerWidth, bannerHeight)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(newsImage)
    }

    // In horizontal lists the banner takes 80% of the screen width
    private fun getBannerWidth(
        screenWidthPixels: Int,
        orientationIsVertical: Boolean
    ): Int = when (orientationIsVertical) {
        // For a 1080 px screen, vertical lists get 1080 and horizontal lists get 0.8 × 1080 = 864,
        // rounded to the nearest pixel.
        true -> screenWidthPixels
        false -> (0.8 * screenWidthPixels).roundToInt()
    }

    // Keeps the banner at a 310x166 aspect ratio
    private fun getBannerHeight(screenWidthPixels: Int) =
        screenWidthPixels * 166 / 310

    private fun setGradientBlueAndRadius(cardNewsFeed: View) {
        // The stops go from fully transparent at the top, through a semi-transparent form of the
        // color, to the opaque color at the bottom, so the card darkens toward its lower edge.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                Color.TRANSPARENT,
                Color.parseColor("#801A1847"),
                Color.parseColor("#1A1847")
            )
        )
        cardNewsFeed.background = gradient
    }

    private fun setBackgroundWhiteAndRadius(categoryView: View) {
        val lightGray = Color.parseColor("#F7F7FB")
        // Both gradient stops are the same color, so the drawable is a solid fill; cornerRadius
        // 20f rounds every corner by 20 pixels.
        val backgroundWhite =
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(lightGray,lightGray))
                .apply { cornerRadius = 20f }
        categoryView.background = backgroundWhite
    }
}
