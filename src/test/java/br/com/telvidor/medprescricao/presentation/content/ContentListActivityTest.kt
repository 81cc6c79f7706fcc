/*
 * Seeds a category, its child and three contents, opens the content list through its launch helper
 * with 10 as the category argument, and checks the title and each row's padlock. Content 3 is in
 * category 12, which has no row, so only the two contents of child category 11 are listed.
 */
package br.com.telvidor.medprescricao.presentation.content

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.contentValuesOf
import br.com.telvidor.medprescricao.R
import com.activeandroid.ActiveAndroid
import kotlinx.android.synthetic.main.activity_content_list.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentListActivityTest {

    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    @Test
    fun `a category lists its contents, the premium ones locked for a free user`() {
        insert("categoria", "id_categoria" to 10, "nome" to "Cardiologia")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 10, "nome" to "Arritmias")
        // Each triple is id, category and user type.
        listOf(Triple(1, 11, 1), Triple(2, 11, 2), Triple(3, 12, 2)).forEach { (id, category, userType) ->
            insert("conteudo", "id_conteudo" to id, "id_categoria" to category, "id_tipo_usuario" to userType, "titulo" to "Conteúdo $id")
        }
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContentListActivity.openActivityForResult(home, 2, 10, false)
        // The list is built from the intent the launch helper started for a result, so it reads
        // the same extras.
        val activity = Robolectric.buildActivity(ContentListActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()

        val list = activity.listView_contents
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals("Cardiologia", activity.title)
        // Content 1 (user type 1) shows the padlock, and content 2 (user type 2) does not.
        assertEquals(listOf("Conteúdo 1" to true, "Conteúdo 2" to false), rows.map {
            it.findViewById<TextView>(R.id.textView_title).text.toString() to (it.findViewById<View>(R.id.imageView_padlock).visibility == View.VISIBLE)
        })
    }
}
