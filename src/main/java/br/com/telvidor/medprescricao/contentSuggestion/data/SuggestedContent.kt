/*
 * An ActiveAndroid row of the conteudo_sugerido table, keyed by _id. Each property is stored in
 * the column its annotation names, and Int columns hold 0 and String ones null until set.
 */
package br.com.telvidor.medprescricao.contentSuggestion.data

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A content suggested to the users of one specialty, in the server's order.
 */
@Table(name = "conteudo_sugerido", id = "_id")
class SuggestedContent : Model() {

    @Column(name = "conteudo_id")
    var idContent: Int = 0

    @Column(name = "categoria_id")
    var idCategory: Int = 0

    @Column(name = "especialidade_id")
    var idSpeciality: Int = 0

    @Column(name = "ordem")
    var order: Int = 0

    /**
     * Kept as the text it was given; nothing here parses it as a date.
     */
    @Column(name = "ultima_atualizacao")
    var lastUpdate: String? = null

    @Column(name = "titulo")
    var title: String? = null

    @Column(name = "link")
    var link: String? = null
}
