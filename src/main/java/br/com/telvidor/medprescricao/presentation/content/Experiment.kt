/*
 * Holds one experiment record with its id, code, end date and description.
 */
package br.com.telvidor.medprescricao.presentation.content

class Experiment(
    val id:Int,
    val cod_experimento:String,
    val data_fim:String,
    val descricao:String
)
