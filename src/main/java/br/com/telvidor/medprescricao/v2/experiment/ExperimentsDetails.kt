/*
 * Holds the experiment keys and last refresh time; it is Serializable and its fields are marked
 * for Gson.
 */
package br.com.telvidor.medprescricao.v2.experiment

import com.google.gson.annotations.Expose

import java.io.Serializable

data class ExperimentsDetails(
    @Expose var experimentKeyList: MutableList<String>,
    @Expose var lastRefreshDate: Long) : Serializable
