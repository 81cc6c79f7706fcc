package br.com.telvidor.medprescricao.content.data

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One tab of a content: its title and its text (HTML), as a content update brings it inside its
 * content ("abas"); the download stores it under the content's id. Its content is set by the caller.
 */
@Table(name = "aba", id = "_id")
class Tab : Model(), Serializable {

    @Column(name = "id_conteudo")
    var contentId: Int? = null

    @Expose
    @SerializedName("ordem")
    @Column(name = "ordem")
    var order: Int = 0

    @Expose
    @SerializedName("titulo")
    @Column(name = "titulo")
    var title: String? = null

    @Expose
    @SerializedName("texto")
    @Column(name = "texto")
    var text: String? = null

    var content: Content? = null
}
