package br.com.telvidor.medprescricao.content.data

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Links a content to a brand name, one of a content update's "conteudo_nome_comercial" entries.
 */
@Table(name = "conteudo_nome_comercial", id = "_id")
class ContentComercialName : Model(), Serializable {

    @Expose
    @SerializedName("id_conteudo")
    @Column(name = "id_conteudo")
    var contentId: Int? = null

    @Expose
    @SerializedName("id_nome_comercial")
    @Column(name = "id_nome_comercial")
    var comercialNameId: Int? = null
}
