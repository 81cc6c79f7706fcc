/*
 * Holds a dated, colored promotional entry that is shown either with a button or with a modal,
 * depending on which optional part is present.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.util.Date

data class FreeTastingModel(
    val id: Int,
    val variantId: Int,
    val endDate: Date,
    val backgroundColor: String,
    val textColor: String,
    val title: String,
    val subTitle: String,
    val modal: FreeTastingModalModel? = null,
    val button: FreeTastingButtonModel? = null
){

    /**
     * If both parts are set, or neither is, this and isModalVersion both return false.
     */
    fun isButtonVersion(): Boolean = this.button != null && this.modal == null

    fun isModalVersion(): Boolean = this.button == null && this.modal != null
}
