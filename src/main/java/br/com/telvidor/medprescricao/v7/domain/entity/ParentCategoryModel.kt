/*
 * Holds one parent category entry. Only userTypeId 2 counts as free and only 1 as paying, so any
 * other value leaves both flags false.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class ParentCategoryModel(
    val id: Int,
    val menuId: Int,
    val name: String,
    val userTypeId: Int,
    val categoryId: Int,
    val color: String,
    var iconPressed: String,
    var iconDefault: String
) {

    val isFree: Boolean
        get() = this.userTypeId == 2

    val isPaying: Boolean
        get() = this.userTypeId == 1

    companion object {
        const val MENU_ITEM_ID_COVID19 = 527
    }
}
