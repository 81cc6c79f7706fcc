/*
 * Gives the fragment's host activity as the ViewModel store owner when invoked; called before the
 * fragment is attached, the cast of a null activity throws.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner
}
