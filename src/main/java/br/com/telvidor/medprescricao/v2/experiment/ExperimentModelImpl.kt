/*
 * Loads experiments from the remote repository and turns any error into Optional(null), so
 * subscribers see a success value rather than an error; the trailing map returns its input
 * unchanged.
 */
package br.com.telvidor.medprescricao.v2.experiment

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.experiment.data.Experiment
import br.com.telvidor.medprescricao.experiment.data.ExperimentRepository

import io.reactivex.Single

class ExperimentModelImpl(private val experimentRepository: ExperimentRepository.Remote) :
    ExperimentModel {
  override fun loadExperimentsList(userUid: Int): Single<Optional<List<Experiment>>> {
    return experimentRepository.getExperiments(userUid)
        .onErrorReturn {
          Optional(null)
        }
        .map { experiment ->
          experiment
        }
  }
}
