/*
 * Reads the stored ExperimentsDetails from preferences and answers whether a given experiment key
 * is present in it. sync passes the current snapshot, which may be null, to ExperimentDataSync and
 * returns whatever Disposable its doSync gives.
 */
package br.com.telvidor.medprescricao.v2.experiment

import android.content.Context

import br.com.telvidor.medprescricao.commom.data.storage.SharedPreferencesUtil
import br.com.telvidor.medprescricao.v2.sync.ExperimentDataSync

import io.reactivex.disposables.Disposable

import org.koin.standalone.KoinComponent

class ExperimentHandler :
    KoinComponent {

  companion object {
    const val TAG = "ExperimentHandler"
  }

  fun sync(context: Context, userId: Int): Disposable? =
      ExperimentDataSync(
          context, userId, getExperimentsData(context)).doSync()

  fun getExperimentsData(context: Context): ExperimentsDetails? {
    return SharedPreferencesUtil
        .read(context, "br.com.telvidor.medgasometria.PREFERENCE_FILE",
            "KEY_EXPERIMENTS_DATA",
            ExperimentsDetails::class.java)
  }

  fun haveThisOne(experiment: String, context: Context): Boolean {
    val experimentsData: ExperimentsDetails? = getExperimentsData(context)
    // Returns false when nothing is stored or the key list is null; the key must match an entry
    // exactly.
    return experimentsData?.experimentKeyList?.contains(experiment) ?: false
  }
}
