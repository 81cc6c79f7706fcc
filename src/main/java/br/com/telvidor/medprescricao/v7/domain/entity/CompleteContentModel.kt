/*
 * Pairs a Content with its parent Category; the view count is optional and stays null unless
 * supplied.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import br.com.telvidor.medprescricao.content.data.Category
import br.com.telvidor.medprescricao.content.data.Content

data class CompleteContentModel(
    val parentCategory: Category,
    val content: Content,
    val viewCount: Int? = null
)
