/*
 * Serves the signup reference lists (states, universities, specialties, occupation areas and
 * countries) from local tables through ActiveAndroid's Select builder. Each list method reads the
 * whole table. Each by-id method returns the first matching row, or null when none matches. The
 * class also stores the notification consent flag in SharedPreferences and reads the new-signup
 * feature flag from RemoteConfig.
 */
package br.com.telvidor.medprescricao.v7.data.profile

import android.content.SharedPreferences
import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.commom.data.entity.Universidade
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import com.activeandroid.query.Select
import com.google.gson.reflect.TypeToken

class ProfileLocalDataSource(private val sharedPreferences: SharedPreferences) {

    /**
     * Used for states, occupation areas and countries, which match on the id column; universities
     * and specialties filter on their own columns instead.
     */
    private val idWhereClause = "id = ?"

    fun getStates(): MutableList<Estado> {
        return Select().from(Estado::class.java).execute<Estado>()
    }

    fun getState(id: Int): Estado? {
        return Select()
            .from(Estado::class.java)
            .where(idWhereClause, id)
            .executeSingle<Estado>()
    }

    fun getUniversities(): MutableList<Universidade> {
        return Select().from(Universidade::class.java).execute<Universidade>()
    }

    /**
     * Matches universidadeId rather than id, so callers must pass the university's own identifier,
     * not the table row id.
     */
    fun getUniversity(id: Int): Universidade? {
        return Select()
            .from(Universidade::class.java)
            .where("universidadeId = ?", id)
            .executeSingle<Universidade>()
    }

    fun getSpecialties(): MutableList<Especialidade> {
        return Select().from(Especialidade::class.java).execute<Especialidade>()
    }

    /**
     * Matches especialidadeId, not the row id, in the same way as getUniversity.
     */
    fun getSpecialty(id: Int): Especialidade? {
        return Select()
            .from(Especialidade::class.java)
            .where("especialidadeId = ?", id)
            .executeSingle<Especialidade>()
    }

    fun getAllOccupationAreas(): MutableList<AreaAtuacao> {
        return Select().from(AreaAtuacao::class.java).execute<AreaAtuacao>()
    }

    fun getOccupationArea(id: Int): AreaAtuacao? {
        return Select()
            .from(AreaAtuacao::class.java)
            .where(idWhereClause, id)
            .executeSingle<AreaAtuacao>()
    }

    fun getCountries(): MutableList<Pais> {
        return Select().from(Pais::class.java).execute<Pais>()
    }

    fun getCountry(id: Int): Pais? {
        return Select().
            from(Pais::class.java)
            .where(idWhereClause, id)
            .executeSingle<Pais>()
    }

    /**
     * apply() writes to disk in the background, but isReceiveNotificationAccepted sees the new
     * value at once because both use the same key.
     */
    fun setAcceptReceiveNotification(accept: Boolean) {
        sharedPreferences
            .edit()
            .putBoolean("IS_ACCEPT_RECEIVE_NOTIFICATION_ENABLED", accept).apply()
    }

    fun isReceiveNotificationAccepted(): Boolean {
        // Returns false until setAcceptReceiveNotification has been called at least once.
        return sharedPreferences.getBoolean("IS_ACCEPT_RECEIVE_NOTIFICATION_ENABLED", false)
    }

    fun isNewSignupEnabled(): Boolean {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the loader
        // can deserialize FeatureFlagResponseModel<Unit> rather than a raw type.
        val type = object: TypeToken<FeatureFlagResponseModel<Unit>>() {}.type

        val flag: FeatureFlagResponseModel<Unit> = RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<Unit>>()
            .getObject("android_new_signup", type)

        return flag.enabled
    }
}
