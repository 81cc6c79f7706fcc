package br.com.telvidor.medprescricao.visualization.domain

import android.database.Cursor
import com.activeandroid.ActiveAndroid
import io.reactivex.Single

/**
 * The contents the user has opened (their view count, visualizacoes, is kept by the content screen).
 */
class VisualizationManager {

    /**
     * A cursor of the viewed contents, most viewed first, each with its category and its parent
     * category's icon, as the most viewed list reads them.
     */
    fun getAll(): Single<Cursor> = Single.fromCallable {
        ActiveAndroid.getDatabase().rawQuery(
            "select co._id, co.id_conteudo, co.id_categoria, co.id_tipo_usuario, co.titulo, caa.icone" +
                " from conteudo as co" +
                " left join categoria as ca on co.id_categoria = ca.id_categoria" +
                " left join categoria as caa on ca.id_categoria_pai = caa.id_categoria" +
                " where co.visualizacoes > ? order by co.visualizacoes desc, co.titulo",
            arrayOf("0")
        )
    }
}
