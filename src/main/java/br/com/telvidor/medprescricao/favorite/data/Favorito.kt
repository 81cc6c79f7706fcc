/*
 * ActiveAndroid model for the favoritos table, keyed by _id, that Gson also maps from JSON.
 * idCategoria reads the JSON field id_conteudo_categoria into the column id_categoria.
 * sincronizado has no @Expose, so a Gson that requires it skips that field. The companion
 * constants repeat the column names.
 */
package br.com.telvidor.medprescricao.favorite.data

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "favoritos", id = "_id")
class Favorito : Model(), Serializable {

    @Column(name = "id")
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Column(name = "id_conteudo")
    @Expose
    @SerializedName("id_conteudo")
    var idConteudo: Int = 0

    @Column(name = "id_categoria")
    @Expose
    @SerializedName("id_conteudo_categoria")
    var idCategoria: Int = 0

    @Column(name = "sincronizado")
    var sincronizado: Int = 0

    companion object {
        const val ID_COLUMN = "id"
        const val ID_CONTEUDO_COLUMN = "id_conteudo"
        const val ID_CATEGORIA_COLUMN = "id_categoria"
        const val SINCRONIZADO_COLUMN = "sincronizado"
    }
}
