/*
 * Converts a menu item into a parent category model, copying its fields and choosing the default
 * icon from either the padlock icon or the off icon, based on the user's status and a verification
 * flag.
 */
package br.com.telvidor.medprescricao.v7.data.content.mapper

import br.com.telvidor.medprescricao.content.data.MenuItem
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel

/**
 * Maps a menu item to a parent category, choosing which icon to show in the iconDefault field.
 */
object MenuItemToDomainMapper {

    fun map(
        from: MenuItem,
        isFreeUser: Boolean,
        needsToVerifyPremiumIcon: Boolean
    ): ParentCategoryModel {
        // The padlock icon is used only when verification is requested, the user is free and
        // userTypeId equals USER_TYPE_PREMIUM_FOR_ALL_ID. For example, with verification on, a
        // free user and userTypeId 1, the result is icon_padlock; with verification off, the same
        // item gives icon_off.
        val iconPadlock = if (needsToVerifyPremiumIcon) {
            if (isFreeUser && from.userTypeId == USER_TYPE_PREMIUM_FOR_ALL_ID) from.icon_padlock else from.icon_off
        } else {
            from.icon_off
        }
        return ParentCategoryModel(
            id = from.menuItemId,
            menuId = from.menuId,
            name = from.name,
            userTypeId = from.userTypeId,
            categoryId = from.categoryId,
            color = from.color,
            iconPressed = from.icon_on,
            iconDefault = iconPadlock
        )
    }

    private const val USER_TYPE_PREMIUM_FOR_ALL_ID = 1
}
