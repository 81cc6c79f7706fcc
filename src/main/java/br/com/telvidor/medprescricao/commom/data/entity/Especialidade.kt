package br.com.telvidor.medprescricao.commom.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A medical specialty. id_2 is the server's specialty id (the user's specialtyId).
 */
@Table(name = "especialidade", id = "_id")
class Especialidade : Model() {

    @Column(name = "especialidadeId")
    var id_2: Int = 0

    @Column(name = "descricao")
    var descricao: String = ""
}
