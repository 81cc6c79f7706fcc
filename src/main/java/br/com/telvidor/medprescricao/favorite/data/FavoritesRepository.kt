/*
 * Reads and writes favorite rows through ActiveAndroid. findAll joins favoritos with the content
 * and category tables and returns a raw Cursor, while save and delete work on Favorito models and
 * their list forms run inside one transaction. A single delete only sets sincronizado to -1, which
 * findAll filters out, while deleteAll removes every row.
 */
package br.com.telvidor.medprescricao.favorite.data

import android.database.Cursor
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select

class FavoritesRepository {

    /**
     * The one ? binds userProfileId, so content of profile 1 or of the user's own profile is kept.
     * Paying users lose one parent category, and a fixed content id is kept only for a user who is
     * both a free user and a physician. On a query error the stack trace is printed and null is
     * returned.
     */
    fun findAll(isFreeUser: Boolean, isPaidUser: Boolean, userProfileId: Int, isPhysician: Boolean): Cursor? {
        val selectArgs = arrayOf(userProfileId.toString())
        var sql = "select co._id, co.id_conteudo, co.id_perfil_usuario, ca.id_categoria_pai, ca.id_categoria, co.id_tipo_usuario, co.titulo, ca.nome, caa.cor, caa.icone" + "\n" +
                "from conteudo as co" + "\n" +
                "inner join favoritos as cc on co.id_conteudo = cc.id_conteudo" + "\n" +
                "inner join categoria as ca on (cc.id_categoria = ca.id_categoria)" + "\n" +
                "left join categoria as caa on (ca.id_categoria_pai = caa.id_categoria)" + "\n" +
                "where sincronizado != -1  and (co.id_perfil_usuario = 1 or co.id_perfil_usuario = ?) " +
                " \n " + (if (isPaidUser) " and ca.id_categoria_pai != " + "329" + " " else "") +
                " \n " + (if (!isPhysician || !isFreeUser) " and co.id_conteudo != " + "47144" + " " else "") +
                "  " + "\n" +
                "order by ca.nome,co.titulo ASC"
        var cursor: Cursor? = null
        try {
            cursor = ActiveAndroid.getDatabase().rawQuery(sql, selectArgs)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return cursor
    }

    fun findByIdConteudoIdCategoria(idConteudo: Int, idCategoria: Int): Favorito {
        // Ordering by sincronizado = -1 sorts live rows (expression 0) before soft-deleted ones
        // (expression 1), so the single row returned is a live favorite when one exists.
        return Select().from(Favorito::class.java)
                .where("id_conteudo = ? AND id_categoria = ?", idConteudo, idCategoria)
                .orderBy("sincronizado = -1")
                .executeSingle<Favorito>()
    }

    fun save(favorito: Favorito) {
        favorito.save()
    }

    fun save(list: List<Favorito>) =
            ActiveAndroid.beginTransaction().also {
                try {
                    list.forEach { save(it) }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

    // Marks the favorite as deleted instead of removing the row
    fun delete(favorito: Favorito) {
        favorito.sincronizado = -1
        favorito.save()
    }

    fun delete(list: List<Favorito>) =
            ActiveAndroid.beginTransaction().also {
                try {
                    list.forEach { delete(it) }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

    fun deleteAll() =
            ActiveAndroid.beginTransaction().also {
                try {
                    ActiveAndroid.execSQL("delete from favoritos")
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

}
