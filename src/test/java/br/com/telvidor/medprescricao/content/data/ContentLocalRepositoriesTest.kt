/*
 * Seeds the ActiveAndroid database with raw rows and checks the local repositories that read
 * contents, categories and menu items. The tests cover card building from a content and its parent
 * category, search by title or brand name, the most-viewed ranking and menu-item locking. Every
 * row goes in through insertOrThrow, so a wrong column fails at insert time rather than later in a
 * query.
 */
package br.com.telvidor.medprescricao.content.data

import androidx.core.content.contentValuesOf
import br.com.telvidor.medprescricao.v7.data.content.mapper.MenuItemToDomainMapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardItem
import com.activeandroid.ActiveAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentLocalRepositoriesTest {

    /**
     * insertOrThrow raises on a schema or constraint error instead of returning -1, and
     * contentValuesOf turns each pair into a column value.
     */
    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    /**
     * Every content is placed in category 11, which the tests make a child of another category.
     * Views default to zero.
     */
    private fun content(id: Int, title: String, views: Int = 0) =
        insert("conteudo", "id_conteudo" to id, "id_categoria" to 11, "titulo" to title, "visualizacoes" to views)

    @Test
    fun `a content's card shows its category's parent`() {
        insert("categoria", "id_categoria" to 10, "nome" to "Cardiologia", "cor" to "#aa0000", "icone" to "ic10")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 10, "nome" to "Arritmias")
        content(1, "Fibrilação")

        val content = ConteudoDatabase().findById(1)
        val categories = CategoriaDatabase()
        // The category is set by hand before the card is built, so the parent lookup below uses
        // the child's parentId, which is 10.
        content.category = categories.findByContentId(1)
        // The card takes its name, icon and colour from the parent, Cardiologia, not from the
        // direct category, Arritmias.
        val card = ContentCardItem.fromDomain(
            CompleteContentModel(categories.findParentCategoryById(content.category.parentId), content))

        assertEquals(listOf<Any>(1, "Fibrilação", "Cardiologia", "ic10", "#aa0000"),
            listOf(card.id, card.title, card.category, card.byteArrayIcon, card.color))
        // An id with no row gives null rather than an exception.
        assertNull(ConteudoDatabase().findById(2))
    }

    @Test
    fun `search finds a content by a brand name too, a row for each of its brand names`() {
        insert("categoria", "id_categoria" to 90, "nome" to "Medicamentos")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 90, "nome" to "Anticoagulantes")
        content(1, "Varfarina")
        listOf(5 to "Marevan", 6 to "Coumadin").forEach { (id, name) ->
            insert("nome_comercial", "id_nome_comercial" to id, "nome" to name)
            insert("conteudo_nome_comercial", "id_conteudo" to 1, "id_nome_comercial" to id)
        }
        // Gathers the distinct brand names over all rows of the cursor, and use closes the cursor.
        // The 90 passed here is the id of the parent category row inserted above.
        fun names(term: String) = ConteudoDatabase().search(term, 90).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex("nome_comercial")) else null }.toSet()
        }

        // "mare" matches only the brand name Marevan, so only that row comes back.
        assertEquals(setOf("Marevan"), names("mare"))
        // "varf" matches the content's title, so one row comes back for each of its two brand
        // names.
        assertEquals(setOf("Marevan", "Coumadin"), names("varf"))
    }

    @Test
    fun `most viewed contents come with their counts, at most limit of them`() {
        content(1, "A", views = 5)
        content(2, "B", views = 9)
        content(3, "C", views = 2)
        content(4, "D")

        // With a limit of 2, the contents with 9 and 5 views are kept. C (2 views) and D (0 views)
        // are left out.
        val mostViewed = ConteudoDatabase().findMostViewedWithViewCount(2)
        assertEquals(mapOf("B" to 9, "A" to 5), mostViewed.mapKeys { it.key.title })
    }

    @Test
    fun `menu items of the chosen categories show the padlock only to free users, on premium items`() {
        // Each triple is id, category and user type. Item 3 is in category 13, which is outside
        // the filter below.
        listOf(Triple(1, 11, 1), Triple(2, 12, 2), Triple(3, 13, 1)).forEach { (id, category, userType) ->
            insert("menu_item", "menuItemId" to id, "id_menu" to 3, "ordem" to id, "categoryId" to category,
                "userTypeId" to userType, "name" to "Item $id", "color" to "#00aa00",
                "icon_on" to "on", "icon_off" to "off", "icon_padlock" to "padlock")
        }
        val items = MenuLocalRepository().findMenuItemsByCategories(listOf(11, 12))

        // With the first flag true, item 1 (user type 1) shows the padlock and item 2 (user type
        // 2) shows the off icon. With the flag false, both show the off icon.
        assertEquals(listOf("padlock", "off"), items.map { MenuItemToDomainMapper.map(it, true, true).iconDefault })
        assertEquals(listOf("off", "off"), items.map { MenuItemToDomainMapper.map(it, false, true).iconDefault })
        // The second flag set to false still keeps both items, in order 1 then 2.
        assertEquals(listOf(1, 2), items.map { MenuItemToDomainMapper.map(it, true, false).id })
    }
}
