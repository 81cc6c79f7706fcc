package br.com.telvidor.medprescricao.commom.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A Brazilian state. `id` is the server's state id (the user's stateId), a column of its own beside
 * the local _id row key.
 */
@Table(name = "estado", id = "_id")
class Estado : Model() {

    @Column(name = "id")
    var id: Int = 0

    @Column(name = "nome")
    var name: String = ""

    @Column(name = "codigo")
    var code: String = ""
}
