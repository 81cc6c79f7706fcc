// Stand-in for Koin 1.0 (org.koin:koin-android-viewmodel, not served): ViewModels from the
// container, kept in an androidx ViewModelStore.
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

fun <T : ViewModel> ViewModelStoreOwner.resolveViewModel(clazz: KClass<T>, name: String, parameters: ParameterDefinition): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            modelClass.cast(StandAloneContext.koinContext.get(name, clazz, parameters))!!
    }
    // The store keeps the ViewModel under its class alone, so once one exists the name is ignored.
    // Koin 1.0 keys a named ViewModel by its name, which lets one store hold several.
    return ViewModelProvider(this, factory).get(clazz.java)
}

inline fun <reified T : ViewModel> LifecycleOwner.getViewModel(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = (this as ViewModelStoreOwner).resolveViewModel(T::class, name, parameters)

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel<T>(name, parameters) }

/** The ViewModel of the store that from gives, by default the fragment's activity. */
inline fun <reified T : ViewModel> Fragment.getSharedViewModel(
    name: String = "",
    noinline from: () -> ViewModelStoreOwner = { requireActivity() },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = from().resolveViewModel(T::class, name, parameters)

inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    name: String = "",
    noinline from: () -> ViewModelStoreOwner = { requireActivity() },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getSharedViewModel<T>(name, from, parameters) }
