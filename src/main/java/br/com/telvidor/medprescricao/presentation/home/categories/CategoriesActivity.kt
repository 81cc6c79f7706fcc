package br.com.telvidor.medprescricao.presentation.home.categories

import br.com.telvidor.medprescricao.presentation.home.HomeActivity

/**
 * "See more categories": the home menu with all its categories and nothing else.
 */
class CategoriesActivity : HomeActivity() {
    override val fromCategoriesScreen = true
}
