/*
 * Contract for loading a user's experiments as a Single holding an Optional list.
 */
package br.com.telvidor.medprescricao.v2.experiment

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.experiment.data.Experiment

import io.reactivex.Single

interface ExperimentModel {
  fun loadExperimentsList(userUid: Int): Single<Optional<List<Experiment>>>
}
