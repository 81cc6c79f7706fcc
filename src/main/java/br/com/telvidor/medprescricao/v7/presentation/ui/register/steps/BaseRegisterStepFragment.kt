/*
 * Base for each registration step: subclasses supply backward and forward navigation and a
 * category, and may keep a shared loading dialog.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps

import androidx.fragment.app.Fragment

import br.com.telvidor.medprescricao.v7.presentation.common.IndeterminateProgressDialogFragment

abstract class BaseRegisterStepFragment : Fragment() {
    abstract fun previousStep()
    abstract fun onNextStep()
    abstract val category: RegisterCategoryType

    var indeterminateLoadingDialog: IndeterminateProgressDialogFragment? = null

}
