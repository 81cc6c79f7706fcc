/*
 * Binds favorite rows from a Cursor, showing a colored category separator above the first row of
 * each parent category, a padlock on restricted rows for free users, and passing clicks to the
 * listener. newView builds each row and its view holder, and bindView fills it and records
 * separator positions in two maps that are kept across binds until refreshParentCategoriesIndex
 * clears them.
 */
package br.com.telvidor.medprescricao.presentation.favorite

import android.content.Context
import android.database.Cursor
import android.graphics.Color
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

class FavoriteListAdapter(context: Context?, contents: Cursor?, flags: Int, private val currentUserIsFree: Boolean, private val favoriteAdapterActionsListener: HomeMenuContentFragment.FavoriteAdapterActionsListener) : CursorAdapter(context, contents, flags) {

    /**
     * The first row position of each category, mapped to its name; it is checked by value to tell
     * whether a category is already indexed.
     */
    private var contentsParentCategory = HashMap<Int, String>()
    /**
     * Same keys, mapped to the cursor that was bound when the position was recorded; a separator
     * shows only while that same cursor object is bound.
     */
    private var contentsParentCategoryCursor = HashMap<Int, Cursor>()


    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {

        val holder: ItemViewHolder
        val view: View
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        view = inflater.inflate(R.layout.favorite_list_item, parent, false)
        holder = ItemViewHolder().apply {
            parentCategoryIcon = view.findViewById(R.id.imageView_parent_category_icon) as ImageView
            separatorTitle = view.findViewById(R.id.textView_separator) as TextView
            padlock = view.findViewById(R.id.cadeado) as ImageView
            title = view.findViewById(R.id.title) as TextView
        }
        // The child views are cached in the tag, so bindView does not call findViewById for each
        // row.
        view.tag = holder

        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {

        val holder = view.tag as ItemViewHolder
        // Remember the first row position of each parent category so a separator is shown there
        val categoryName = cursor.getString(cursor.getColumnIndex("nome"))
        // For a name not yet seen, scans the earlier rows for its first occurrence: with names A,
        // A, B, binding row 1 first records key 0, not 1.
        if (!contentsParentCategory.containsValue(categoryName)) {
            val currentPosition = cursor.position
            var firstPosition = currentPosition
            for (p in 0 until currentPosition) {
                cursor.moveToPosition(p)
                if (cursor.getString(cursor.getColumnIndex("nome")) == categoryName) {
                    firstPosition = p
                    break
                }
            }
            // The scan moved the shared cursor, so it must come back to the row being bound before
            // the columns below are read.
            cursor.moveToPosition(currentPosition)
            contentsParentCategory[firstPosition] = categoryName
            contentsParentCategoryCursor[firstPosition] = cursor
        }


        // Rows at no recorded first position, like row 1 in that example, get no separator.
        if (contentsParentCategoryCursor[cursor.position] != null && contentsParentCategoryCursor[cursor.position] == cursor) {
            holder.separatorTitle.text = cursor.getString(cursor.getColumnIndex("nome"))
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            holder.separatorTitle.setBackgroundColor(Color.parseColor(cursor.getString(cursor.getColumnIndex("cor")).trim { it <= ' ' }))
            holder.separatorTitle.visibility = View.VISIBLE
        } else {
            holder.separatorTitle.visibility = View.GONE
        }

        if (currentUserIsFree && cursor.getInt(cursor.getColumnIndex("id_tipo_usuario")) == 1) {
            holder.padlock.visibility = View.VISIBLE
        } else {
            holder.padlock.visibility = View.GONE
        }

        holder.parentCategoryIcon.setImageDrawable(BitmapUtils.getImageFromByteArray(context, cursor.getString(cursor.getColumnIndex("icone"))))
        holder.title.text = cursor.getString(cursor.getColumnIndex("titulo"))
        // An Int's hashCode is its value, so the click handler gets this row's position back.
        holder.title.tag = cursor.position
        view.setSafeOnClickListener {
            val position = holder.title.tag.hashCode()
            favoriteAdapterActionsListener.onItemClickListener(cursor, position)
        }


    }

    /**
     * With the maps cleared, later binds rebuild the first positions from the rows the cursor then
     * holds.
     */
    fun refreshParentCategoriesIndex() {
        contentsParentCategory = HashMap()
        contentsParentCategoryCursor = HashMap()
    }

    class ItemViewHolder {
        lateinit var parentCategoryIcon: ImageView
        lateinit var separatorTitle: TextView
        lateinit var padlock: ImageView
        lateinit var title: TextView
    }
}
