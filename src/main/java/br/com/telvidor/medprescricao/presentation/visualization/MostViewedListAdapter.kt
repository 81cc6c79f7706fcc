/*
 * Shows rows of a Cursor as list items, each with a category icon, a title and a padlock. newView
 * inflates a row and stores an ItemViewHolder as the view's tag. bindView reads that tag back, so
 * it only works on views that newView made. Each row is filled from the cursor's current position,
 * and the padlock shows only for free users viewing content whose user type is 1. A click hands
 * the adapter's cursor and the row's saved position to the listener.
 */
package br.com.telvidor.medprescricao.presentation.visualization

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.BitmapUtils
import br.com.telvidor.medprescricao.presentation.home.favorite.HomeMenuContentFragment
import br.com.telvidor.medprescricao.v7.presentation.extensions.setSafeOnClickListener

class MostViewedListAdapter(context: Context,
    contents: Cursor?, flags: Int, private val currentUserIsFree: Boolean,
    private val favoriteAdapterActionsListener: HomeMenuContentFragment.FavoriteAdapterActionsListener)
    : CursorAdapter(context, contents, flags) {

    /**
     * Keeps a row's child views so that bindView does not look them up again each time the row is
     * reused.
     */
    class ItemViewHolder {

        lateinit var parentCategoryIcon: ImageView

        lateinit var title: TextView

        lateinit var padlock: ImageView
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.most_viewed_list_item, parent, false)
        val holder = ItemViewHolder()

        with(holder) {
            parentCategoryIcon = view.findViewById(R.id.category_image)
            padlock = view.findViewById(R.id.cadeado)
            title = view.findViewById(R.id.title)
        }

        view.tag = holder
        return view
    }

    /**
     * A row can be reused for a different item, so both branches set the padlock visibility;
     * otherwise a recycled row would keep the padlock state of its previous item.
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val holder = view.tag as ItemViewHolder

        // Content of user type 1 is shown locked to free users
        if (currentUserIsFree && cursor.getInt(cursor.getColumnIndex("id_tipo_usuario")) == 1) {
            holder.padlock.visibility = View.VISIBLE
        }else{
            holder.padlock.visibility = View.GONE
        }

        holder.parentCategoryIcon.setImageDrawable(
           BitmapUtils.getImageFromByteArray(context,
               cursor.getString(cursor.getColumnIndex("icone"))))
        holder.title.text = cursor.getString(cursor.getColumnIndex("titulo"))
        // Stores this row's position now, because the cursor moves on as other rows are bound.
        holder.title.tag = cursor.position
        view.setSafeOnClickListener {
            // For a boxed Int, hashCode is the value itself, so index is the position stored at
            // bind time. When the click happens, the cursor passed along may no longer sit on this
            // row.
            val index = holder.title.tag.hashCode()
            favoriteAdapterActionsListener.onItemClickListener(cursor, index)
        }
    }
}
