/*
 * Exception whose message names a property that has a callback but no value on the view.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.view

class IncompatibleInputCallbackException(property: String) :
    Exception("You set callback for $property, but you not add the property value on view")
