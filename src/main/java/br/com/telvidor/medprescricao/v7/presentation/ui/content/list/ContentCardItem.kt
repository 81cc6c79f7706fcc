/*
 * Flattens a CompleteContentModel into the fields one content card shows. It takes the content's
 * id and title, and the parent category's name, icon string and color string. The whole Content
 * object is kept alongside them.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.content.list

import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel

data class ContentCardItem(
    val id: Int,
    val title: String,
    val category: String,
    val byteArrayIcon: String,
    val color: String,
    val content: Content
) {
    companion object {
        /**
         * The color string must be one that Color.parseColor accepts, because the adapter parses
         * it on every bind.
         */
        fun fromDomain(completeContentModel: CompleteContentModel): ContentCardItem {
            return ContentCardItem(
                id = completeContentModel.content.contentId,
                title = completeContentModel.content.title,
                category = completeContentModel.parentCategory.name,
                byteArrayIcon = completeContentModel.parentCategory.listIcon,
                color = completeContentModel.parentCategory.colorString,
                content = completeContentModel.content,
            )
        }
    }
}
