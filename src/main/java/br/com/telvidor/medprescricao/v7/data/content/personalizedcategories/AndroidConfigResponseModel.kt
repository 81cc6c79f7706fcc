/*
 * Holds an enabled switch, an experiment id and per-specialty category lists, which default to
 * disabled, zero and empty.
 */
package br.com.telvidor.medprescricao.v7.data.content.personalizedcategories

import java.util.ArrayList

data class AndroidConfigResponseModel(
    val enabled: Boolean = false,
    val experimentId: Int = 0,
    val specialtyList: ArrayList<CategoriesSpecialtyResponseModel> = arrayListOf()
)
