// Stand-in for TwoToasters SectionCursorAdapter (com.twotoasters.sectioncursoradapter, not served),
// written from the project's callers: a ListView adapter over a cursor that puts a section row
// before each run of rows that share a section (getSectionFromCursor), with a view holder per row.
package com.twotoasters.sectioncursoradapter.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder

/** flags are CursorAdapter's; this adapter registers no observer on the cursor. */
abstract class SectionCursorAdapter<T, S : ViewHolder, H : ViewHolder>(
    context: Context, private var cursor: Cursor?, flags: Int,
    private val sectionLayout: Int, private val itemLayout: Int
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    // Each list row: a section, or the cursor position of an item (section null). Built on demand.
    private var rows: List<Pair<T?, Int>>? = null

    abstract fun getSectionFromCursor(cursor: Cursor?): T?
    abstract fun createSectionViewHolder(sectionView: View?, section: T): S
    abstract fun bindSectionViewHolder(position: Int, sectionViewHolder: S?, parent: ViewGroup, section: T)
    abstract fun createItemViewHolder(cursor: Cursor?, itemView: View?): H
    abstract fun bindItemViewHolder(itemViewHolder: H?, cursor: Cursor?, parent: ViewGroup)

    /** Shows the new cursor and closes the old one. */
    fun changeCursor(newCursor: Cursor?) {
        if (newCursor !== cursor) cursor?.close()
        cursor = newCursor
        notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        rows = null
        super.notifyDataSetChanged()
    }

    private fun rows(): List<Pair<T?, Int>> = rows ?: mutableListOf<Pair<T?, Int>>().also { list ->
        var last: T? = null
        cursor?.let { c ->
            c.moveToPosition(-1)
            while (c.moveToNext()) {
                val section = getSectionFromCursor(c)
                if (section != null && section != last) list.add(Pair(section, -1))
                last = section
                list.add(Pair(null, c.position))
            }
        }
        rows = list
    }

    override fun getCount(): Int = rows().size

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (rows()[position].first != null) 0 else 1

    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = getItemViewType(position) == 1

    /** The section of a section row; for an item row, the cursor moved to that item. */
    override fun getItem(position: Int): Any? = rows()[position].let { (section, row) ->
        section ?: cursor?.apply { moveToPosition(row) }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val (section, row) = rows()[position]
        if (section != null) {
            val view = convertView ?: inflater.inflate(sectionLayout, parent, false).also { it.tag = createSectionViewHolder(it, section) }
            bindSectionViewHolder(position, view.tag as S, parent, section)
            return view
        }
        val c = cursor!!.apply { moveToPosition(row) }
        val view = convertView ?: inflater.inflate(itemLayout, parent, false).also { it.tag = createItemViewHolder(c, it) }
        bindItemViewHolder(view.tag as H, c, parent)
        return view
    }
}
