/*
 * Shows content cards in a RecyclerView. Each row is inflated from one layout and then bound from
 * a ContentCardItem: the title and category go into text views, the category text is colored from
 * the item's color string, the icon string is decoded into a drawable, and a card click calls the
 * callback with the row position. Nothing here notifies the adapter, so whoever replaces
 * contentCardItems must do that for the list to refresh.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.content.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.BitmapUtils

class ContentCardAdapter(
    var contentCardItems: List<ContentCardItem> = emptyList(),
    val onItemClick: (itemPosition: Int) -> Unit,
) :
    RecyclerView.Adapter<ContentCardAdapter.ContentCardItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCardItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_card_item, parent, false)
        return ContentCardItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contentCardItems.size
    }

    override fun onBindViewHolder(holder: ContentCardItemViewHolder, position: Int) {
        // position comes from the RecyclerView and stays within 0 until getItemCount, which reads
        // the same list.
        val item = contentCardItems[position]
        holder.bindView(item, position, onItemClick)
    }

    class ContentCardItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(
            contentCardItem: ContentCardItem,
            position: Int,
            onClick: (Int) -> Unit,
        ) {
            itemView.findViewById<TextView>(R.id.tv_content_title).text = contentCardItem.title
            itemView.findViewById<TextView>(R.id.tv_content_category_title).text =
                contentCardItem.category
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on other strings, which makes the bind fail.
            itemView.findViewById<TextView>(R.id.tv_content_category_title)
                .setTextColor(Color.parseColor(contentCardItem.color))

            itemView.findViewById<ImageView>(R.id.iv_content_category_icon)
                .setImageDrawable(
                    getIconFromByteArray(
                        itemView.context,
                        contentCardItem.byteArrayIcon
                    )
                )

            // The listener is set again on every bind, so a recycled card reports the position of
            // the item it now shows.
            itemView.findViewById<CardView>(R.id.cardRecommendedContentItem)
                .setOnClickListener {

                    onClick(position)
                }
        }

        /**
         * Hands the icon string to BitmapUtils unchanged and returns whatever drawable it
         * produces.
         */
        private fun getIconFromByteArray(context: Context, icon: String): Drawable {
            return BitmapUtils.getImageFromByteArray(context, icon)
        }
    }

}
