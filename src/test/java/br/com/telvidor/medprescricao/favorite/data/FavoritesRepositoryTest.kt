/*
 * Seeds categories and five contents, saves five favourites through the repository, and checks the
 * cursor findAll returns for different kinds of user and after delete and deleteAll. Titles come
 * back ordered by category and then title, and the colour comes from the parent category. A
 * deleted favourite stays in the table with sincronizado set to -1 and is no longer listed.
 */
package br.com.telvidor.medprescricao.favorite.data

import androidx.core.content.contentValuesOf
import com.activeandroid.ActiveAndroid
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesRepositoryTest {

    private val repository = FavoritesRepository()

    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        ActiveAndroid.getDatabase().insertOrThrow(table, null, contentValuesOf(*values))

    /**
     * Builds an unsaved favourite that links a content to a category.
     */
    private fun favorito(content: Int, category: Int) = Favorito().apply { idConteudo = content; idCategoria = category }

    /**
     * The 2 passed to findAll is the same for every call here. The titulo column is read row by
     * row, and use closes the cursor.
     */
    private fun titles(isFreeUser: Boolean, isPaidUser: Boolean, isPhysician: Boolean = true): List<String> =
        repository.findAll(isFreeUser, isPaidUser, 2, isPhysician)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex("titulo")) else null }.toList()
        }

    @Before
    fun seed() {
        insert("categoria", "id_categoria" to 10, "nome" to "Cardiologia", "cor" to "#aa0000", "icone" to "ic10")
        insert("categoria", "id_categoria" to 329, "nome" to "Pacotes", "cor" to "#0000aa", "icone" to "ic329")
        insert("categoria", "id_categoria" to 11, "id_categoria_pai" to 10, "nome" to "Arritmias")
        insert("categoria", "id_categoria" to 12, "id_categoria_pai" to 10, "nome" to "Bradicardia")
        // Category 330 is the child of 329, the packages category that paying users do not see.
        insert("categoria", "id_categoria" to 330, "id_categoria_pai" to 329, "nome" to "Extra")
        // Each triple is id, user profile and title. Content 3, with profile 3, appears in none of
        // the listings below.
        listOf(Triple(1, 1, "Fibrilação"), Triple(2, 2, "Adenosina"), Triple(3, 3, "Outro perfil"),
            Triple(4, 1, "Pacote"), Triple(47144, 1, "Especial")).forEach { (id, profile, title) ->
            insert("conteudo", "id_conteudo" to id, "id_perfil_usuario" to profile, "id_tipo_usuario" to 2, "titulo" to title)
        }
        // Content 1 is favourited under category 12. The others are favourited under 11, or under
        // 330 for content 4.
        repository.save(listOf(favorito(1, 12), favorito(2, 11), favorito(3, 11), favorito(4, 330), favorito(47144, 11)))
    }

    @Test
    fun `favorites are listed by category and title, with the parent's colour, until removed`() {
        // Content 1 is favourited again under 11 and then deleted. Its first favourite, under 12,
        // stays listed.
        val removed = favorito(1, 11).also { repository.save(it) }
        repository.delete(removed)
        assertEquals(-1, repository.findByIdConteudoIdCategoria(1, 11).sincronizado)

        // Expected order: Adenosina and Especial (category 11), then Fibrilação (category 12),
        // then Pacote (category 330).
        assertEquals(listOf("Adenosina", "Especial", "Fibrilação", "Pacote"), titles(isFreeUser = true, isPaidUser = false))
        repository.findAll(true, false, 2, true)!!.use { c ->
            c.moveToFirst()
            // The first row's colour is that of Cardiologia, the parent of category 11.
            assertEquals("#aa0000", c.getString(c.getColumnIndex("cor")))
        }

        repository.deleteAll()
        assertEquals(emptyList<String>(), titles(isFreeUser = true, isPaidUser = false))
    }

    @Test
    fun `a favorite removed, added again and removed again is no longer listed`() {
        repository.delete(repository.findByIdConteudoIdCategoria(2, 11))
        repository.save(favorito(2, 11))
        repository.delete(repository.findByIdConteudoIdCategoria(2, 11))
        // The second delete overrides the re-save, so Adenosina drops out while the other
        // favourites remain.
        assertEquals(listOf("Especial", "Fibrilação", "Pacote"), titles(isFreeUser = true, isPaidUser = false))
    }

    @Test
    fun `paying users do not see the 329 packages, and only free physicians see content 47144`() {
        // For a paying user, Pacote (category 330 under 329) and content 47144 both disappear.
        assertEquals(listOf("Adenosina", "Fibrilação"), titles(isFreeUser = false, isPaidUser = true))
        // A free user who is not a physician loses only content 47144.
        assertEquals(listOf("Adenosina", "Fibrilação", "Pacote"),
            titles(isFreeUser = true, isPaidUser = false, isPhysician = false))
    }
}
