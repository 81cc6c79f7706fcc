/*
 * Shows search results grouped under parent-category headers. The section library asks
 * getSectionFromCursor for each row's header, then binds headers with icon, title and color, and
 * rows with title, optional subtitle and padlock. A single section field carries state from row to
 * row. As a result, consecutive rows with the same parent name share one Section object.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import br.com.telvidor.medprescricao.commom.extensions.BitmapUtils

import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter

class SearchListAdapter(context: Context, contents: Cursor?, flags: Int, private val currentUserIsFree: Boolean, sectionLayout: Int, itemLayout: Int) :
    SectionCursorAdapter<SearchListAdapter.Section, SearchSectionViewHolder, SearchItemViewHolder>(context, contents, flags, sectionLayout, itemLayout) {

    private val context: Context = context
    /**
     * Holds the last section built; getSectionFromCursor reuses it while consecutive rows share
     * the same nome_categoria_pai.
     */
    private var section: Section? = null

    override fun createSectionViewHolder(sectionView: View?, section: Section): SearchSectionViewHolder = SearchSectionViewHolder(sectionView)

    override fun bindSectionViewHolder(position: Int, sectionViewHolder: SearchSectionViewHolder?, parent: ViewGroup, section: Section) {
        // The icon string read from the cursor is turned into a drawable by BitmapUtils each time
        // a header is bound.
        sectionViewHolder?.icon?.setImageDrawable(BitmapUtils.getImageFromByteArray(this.context, section.icon))
        sectionViewHolder?.title?.text = section.title

        // A null color falls back to black; a non-null value must be a format Color.parseColor
        // accepts, otherwise it throws IllegalArgumentException.
        if (section.color != null)
            sectionViewHolder?.color?.setBackgroundColor(Color.parseColor(section.color))
        else
            sectionViewHolder?.color?.setBackgroundColor(Color.parseColor("#000000"))
    }

    override fun createItemViewHolder(cursor: Cursor?, itemView: View?): SearchItemViewHolder = SearchItemViewHolder(itemView)

    override fun bindItemViewHolder(itemViewHolder: SearchItemViewHolder?, cursor: Cursor?, parent: ViewGroup) {
        // Free users see a padlock on content of user type 1
        if (currentUserIsFree && cursor!!.getInt(cursor.getColumnIndex("id_tipo_usuario")) == 1)
            itemViewHolder?.padlock?.visibility = View.VISIBLE
        else
            itemViewHolder?.padlock?.visibility = View.GONE

        // Items of category 90 show the trade name as title and the title as subtitle
        if (cursor!!.getInt(cursor.getColumnIndex("id_categoria")) != 90) {
            itemViewHolder?.title?.text = cursor.getString(cursor.getColumnIndex("titulo"))
            // Hidden explicitly so that a recycled row which showed a subtitle does not keep it.
            itemViewHolder?.subtitle?.visibility = android.view.View.GONE
        } else {
            itemViewHolder?.title?.text = cursor.getString(cursor.getColumnIndex("nome_comercial"))
            itemViewHolder?.subtitle?.visibility = android.view.View.VISIBLE
            itemViewHolder?.subtitle?.text = cursor.getString(cursor.getColumnIndex("titulo"))
        }

    }

    override fun getSectionFromCursor(cursor: Cursor?): Section? {

        // A new Section starts whenever the parent name differs from the previous row's, so rows
        // of one parent must be consecutive to share a header. The null-safe comparison treats a
        // null name as matching a null title.
        if (section == null || section?.title != cursor?.getString(cursor.getColumnIndex("nome_categoria_pai"))) {
            section = Section()
            section?.title = cursor?.getString(cursor.getColumnIndex("nome_categoria_pai"))
        }
        // Icon and color are overwritten on every row, so a section ends up with the values of the
        // latest row read under it.
        section?.icon = cursor?.getString(cursor.getColumnIndex("icone"))
        section?.color = cursor?.getString(cursor.getColumnIndex("cor"))

        return section

    }

    class Section {
        var title: String? = null
        var icon: String? = null
        var color: String? = null
    }

}
