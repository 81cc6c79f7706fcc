/*
 * Turns a menu into a section model, carrying over its id, name and color.
 */
package br.com.telvidor.medprescricao.v7.data.content.mapper

import br.com.telvidor.medprescricao.content.data.Menu
import br.com.telvidor.medprescricao.v7.domain.base.IMapper
import br.com.telvidor.medprescricao.v7.domain.entity.SectionModel

object MenuToDomainMapper : IMapper<Menu, SectionModel> {

    override fun map(from: Menu): SectionModel {
        return SectionModel(
            id = from.menuId,
            name = from.name,
            color = from.color
        )
    }
}
