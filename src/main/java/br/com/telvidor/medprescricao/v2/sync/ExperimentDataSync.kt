/*
 * Decides whether the stored experiment list is due for a refresh and, if so, loads the user's
 * experiments and stores their codes with a timestamp. canSync looks up the "EXPERIMENTS" entry in
 * the remote sync config and compares it with the last refresh time passed in. Only when it allows
 * a sync does doSync start the load. The load runs on an io thread, and the result is handled on
 * the main thread. A success goes through convert and then saveExperimentData. A failure is only
 * logged, so the stored data stays as it was.
 */
package br.com.telvidor.medprescricao.v2.sync

import android.content.Context

import br.com.telvidor.medprescricao.commom.data.storage.SharedPreferencesUtil
import br.com.telvidor.medprescricao.experiment.data.Experiment
import br.com.telvidor.medprescricao.v2.experiment.ExperimentModel
import br.com.telvidor.medprescricao.v2.experiment.ExperimentsDetails

import com.crashlytics.android.Crashlytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

import timber.log.Timber

/**
 * Sincroniza a lista de experimentos com o serviço (se necessário)
 */
class ExperimentDataSync(
    private val context: Context,
    private val userId: Int,
    private val experimentsDetails: ExperimentsDetails?
) : BaseSync, KoinComponent {

    /**
     * Injected lazily by Koin, so it is resolved only on first use, after canSync allows a sync.
     */
    private val experimentModel: ExperimentModel by inject()

    override fun doSync(): Disposable? {
        // Returns null when no sync is due, so callers have nothing to dispose.
        return if (canSync()) {
            experimentModel.loadExperimentsList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Only a non-null result is saved; a null leaves the stored data
                        // unchanged.
                        it.get()?.let { experimentList ->
                            onLoadExperimentListSuccess(context, experimentList)
                        }
                    },
                    { error ->
                        Timber.w(error)
                        Crashlytics.log(error.message)
                    }
                )
        } else {
            null
        }
    }

    private fun canSync(): Boolean {
        // A missing or duplicated config entry makes this null, and the run block then refuses the
        // sync.
        return SyncHandler().getSyncDetail("EXPERIMENTS")?.let { data ->
            if (experimentsDetails != null) {
                // Example: a last refresh at 10:00 with delayInHours 24 allows a sync only after
                // 10:00 the next day.
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = experimentsDetails.lastRefreshDate
                    add(Calendar.HOUR, data.delayInHours)
                }
                calendar.before(Calendar.getInstance())
            } else {
                // With no earlier details, the first sync is always allowed once the config entry
                // exists.
                true
            }
        } ?: run {
            Crashlytics.logException(RuntimeException("Error trying to get SyncDetails of Experiments feature from FirebaseRemoteConfig! See the sync_config_json RemoteConfig"))
            Timber.w("Error trying to get SyncDetails of Experiments feature from FirebaseRemoteConfig! See the sync_config_json RemoteConfig")
            false
        }
    }

    private fun onLoadExperimentListSuccess(context: Context, experimentList: List<Experiment>) {
        val list = convert(experimentList)
        // The current time is saved with the codes as the new refresh timestamp.
        saveExperimentData(context, ExperimentsDetails(list.toMutableList(), System.currentTimeMillis()))
    }

    private fun convert(experimentList: List<Experiment>): List<String> {
        val list = ArrayList<String>(experimentList.size)
        // Experiments with a null codExperimento are skipped; the list is filled as a side effect,
        // and the result of map is discarded.
        experimentList.map { it.codExperimento?.run { list.add(this) } }
        return list
    }

    private fun saveExperimentData(context: Context, experimentsDetails: ExperimentsDetails) {
        SharedPreferencesUtil.write(
            context,
            "br.com.telvidor.medgasometria.PREFERENCE_FILE",
            "KEY_EXPERIMENTS_DATA",
            experimentsDetails
        )
    }
}
