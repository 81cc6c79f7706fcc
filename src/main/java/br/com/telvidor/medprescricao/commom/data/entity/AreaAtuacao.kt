package br.com.telvidor.medprescricao.commom.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * An occupation area. `id` is the server's id (the user's operationAreaId); conselhoRegional names
 * the area's professional council, when it has one.
 */
@Table(name = "area_atuacao", id = "_id")
class AreaAtuacao : Model() {

    @Column(name = "id")
    var id: Int = 0

    @Column(name = "nome")
    var nome: String = ""

    @Column(name = "conselhoRegional")
    var conselhoRegional: String? = null
}
