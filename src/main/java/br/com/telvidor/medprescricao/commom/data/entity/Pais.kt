package br.com.telvidor.medprescricao.commom.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A country. id_2 is the server's country id (the user's countryId and nationalityId), kept in the
 * "id" column beside the local _id row key.
 */
@Table(name = "pais", id = "_id")
class Pais : Model() {

    @Column(name = "id")
    var id_2: Int = 0

    @Column(name = "nome")
    var name: String = ""
}
