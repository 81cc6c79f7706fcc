// Stand-in for TwoToasters SectionCursorAdapter (com.twotoasters.sectioncursoradapter, not served),
// written from the project's callers: the base of a section's or an item's view holder.
package com.twotoasters.sectioncursoradapter.adapter.viewholder

import android.view.View

open class ViewHolder(view: View?)
