/*
 * Wraps a list of experiment records in a single container object.
 */
package br.com.telvidor.medprescricao.presentation.content

class Experiments (val experimentos:List<Experiment>)
