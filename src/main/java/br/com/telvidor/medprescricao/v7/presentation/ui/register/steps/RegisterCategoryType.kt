/*
 * The three categories a registration step reports through its abstract category property.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps

enum class RegisterCategoryType {
    PERSONAL, ACCEESS, PROFESSIONAL
}
