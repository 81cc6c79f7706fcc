package br.com.telvidor.medprescricao.commom.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A university. universityId is the server's id (the user's universityId).
 */
@Table(name = "universidade", id = "_id")
class Universidade : Model() {

    @Column(name = "universidadeId")
    var universityId: Int = 0

    @Column(name = "nome")
    var name: String = ""
}
