/*
 * Maps one brand-name row; ConteudoDatabase.search joins it through the conteudo_nome_comercial
 * link table, so a content matches any of its brand names.
 */
package br.com.telvidor.medprescricao.content.data

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A drug's brand name, one of a content update's "nome_comercial" entries.
 */
@Table(name = "nome_comercial", id = "_id")
class ComercialName : Model(), Serializable {

    /**
     * The key that the link table's id_nome_comercial column refers to.
     */
    @Expose
    @SerializedName("id_nome_comercial")
    @Column(name = "id_nome_comercial")
    var comercialNameId: Int? = null

    @Expose
    @SerializedName("nome")
    @Column(name = "nome")
    var name: String? = null
}
