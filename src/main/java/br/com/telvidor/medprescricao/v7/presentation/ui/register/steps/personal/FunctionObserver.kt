/*
 * Wraps a lambda as a LiveData Observer, passing each emitted value straight to it.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
