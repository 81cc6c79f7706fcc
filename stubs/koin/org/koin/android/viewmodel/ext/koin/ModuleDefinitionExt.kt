// Stand-in for Koin 1.0 (org.koin:koin-android-viewmodel, not served): a ViewModel definition.
package org.koin.android.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/** A ViewModel is built anew for each ViewModelStore that asks; the store keeps it. */
inline fun <reified T : ViewModel> ModuleDefinition.viewModel(name: String = "", noinline definition: (ParameterList) -> T) =
    factory(name, definition)
