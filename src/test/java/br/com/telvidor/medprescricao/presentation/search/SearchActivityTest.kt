/*
 * Checks SearchActivity over seeded categories and contents. It covers a term's results grouped
 * under the searched category, the content id a tap returns, and what an empty query shows. Two
 * parent categories, CID (129) and Cardiologia (10), have one subcategory each, and three contents
 * sit in those subcategories. launch opens the search through SearchActivity.openActivityForResult
 * from a bare activity and builds the screen from the intent that call recorded, so the extras are
 * the ones the real helper writes.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.app.Activity
import android.widget.TextView
import androidx.core.content.contentValuesOf
import br.com.telvidor.medprescricao.R
import com.activeandroid.ActiveAndroid
import kotlinx.android.synthetic.main.activity_search.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    /**
     * Passes the search type and a color to the helper; the color is the one seeded for CID.
     */
    private fun launch(type: String): SearchActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchActivity.openActivityForResult(home, 2, type, "#aa0000")
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Before
    fun seed() {
        insert("categoria", "id_categoria" to 129, "nome" to "CID", "cor" to "#aa0000", "icone" to "ic129")
        insert("categoria", "id_categoria" to 130, "id_categoria_pai" to 129, "nome" to "Capítulo J")
        insert("categoria", "id_categoria" to 10, "nome" to "Cardiologia", "cor" to "#0000aa", "icone" to "ic10")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 10, "nome" to "Arritmias")
        // Views are 3 - id: J45 Asma gets 2, Asma cardíaca 1 and J18 Pneumonia 0, so only the
        // first two count as viewed.
        listOf(Triple(1, 130, "J45 Asma"), Triple(2, 11, "Asma cardíaca"), Triple(3, 130, "J18 Pneumonia")).forEach { (id, category, title) ->
            insert("conteudo", "id_conteudo" to id, "id_categoria" to category, "id_tipo_usuario" to 2, "titulo" to title, "visualizacoes" to 3 - id)
        }
    }

    @Test
    fun `a known term is listed under its category within the CID search, and a tap returns the content`() {
        val activity = launch("CID")
        // asma matches both J45 Asma and Asma cardíaca, but only the first belongs to the CID
        // search. One section header and one content row come back.
        activity.searchView.setQuery("asma", false)

        val list = activity.listView_results
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // A row is either a section header or a content, so its text is read from whichever of the
        // two views it has.
        assertEquals(listOf("CID", "J45 Asma"), rows.map {
            (it.findViewById<TextView>(R.id.textView_section_title) ?: it.findViewById<TextView>(R.id.textView_title)).text.toString()
        })
        // Row 1 is J45 Asma; the click ends the search with RESULT_OK and content id 1.
        list.performItemClick(rows[1], 1, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra(SearchActivity.CONTENT_ID, 0))
    }

    @Test
    fun `an empty query shows the search type's hints and the recently searched contents`() {
        val activity = launch("SUS")
        activity.searchView.setQuery("asma", false)
        // Typing and then clearing the query takes the screen from results back to the hints.
        activity.searchView.setQuery("", false)

        assertTrue(activity.layout_hints.isShown && !activity.listView_results.isShown)
        assertEquals(activity.getString(R.string.busca_searchView_hint_sus), activity.searchView.queryHint)
        // The hint list has one entry for each string in the SUS hint array.
        assertEquals(activity.resources.getStringArray(R.array.busca_hints_sus).size, activity.recyclerView_hints.adapter!!.itemCount)
        // the two contents that were viewed, under their two parent categories
        assertEquals(4, activity.recyclerView_recently.adapter!!.itemCount)
    }
}
