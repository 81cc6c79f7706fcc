/*
 * Pairs one specialty id with the category ids listed for it.
 */
package br.com.telvidor.medprescricao.v7.data.content.personalizedcategories

data class CategoriesSpecialtyResponseModel(val specialtyId: Int, val categoryIds: List<Int>)
