/*
 * Decides whether the students offer should be shown and, if so, loads it from remote config.
 * build checks two SharedPreferences keys: an accepted flag and the day the offer was last viewed.
 * It fetches the offer only when it was never accepted and was either never viewed or last viewed
 * over seven days ago. getFromRemoteConfig saves today's day whenever it gets an enabled offer,
 * which restarts the wait.
 */
package br.com.telvidor.medprescricao.studentsOfferIntention.domain

import android.content.SharedPreferences

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.studentsOfferIntention.StudentsOfferIntention
import br.com.telvidor.medprescricao.user.data.User

import com.crashlytics.android.Crashlytics

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class GetStudentsOfferIntentionUseCase(
        private val sharedPreferences: SharedPreferences
) {

    /**
     * The pattern holds only the date, so the stored day has no time part and parses back as
     * midnight.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    @Throws(ParseException::class)
    fun build(user: User): StudentsOfferIntention? {
        if (!sharedPreferences.getBoolean("KEY_STUDENTS_OFFER_INTENTION_ALREADY_ACCEPTED", false)) {
            val lastViewedDate = sharedPreferences.getString("KEY_STUDENTS_OFFER_INTENTION_LAST_VIEWED_DATE", "")!!
            when {
                lastViewedDate.isEmpty() -> return getFromRemoteConfig(user)
                else -> {
                    // This throws ParseException if the stored text does not match yyyy-MM-dd, and
                    // build declares the exception instead of catching it.
                    val savedDate = dateFormat.parse(lastViewedDate)

                    // The offer is shown again only after a week has passed since it was last viewed
                    val sevenDaysAfterLastViewedDate = Calendar.getInstance().apply {
                        time = savedDate
                        add(Calendar.DAY_OF_YEAR, 7)
                    }.time

                    val nowDate = Calendar.getInstance().time
                    // Example: a stored day 10 parses to midnight of day 10, so the limit is
                    // midnight of day 17. Any later moment passes, and anything earlier falls
                    // through to null.
                    if (nowDate.after(sevenDaysAfterLastViewedDate)) {
                        return getFromRemoteConfig(user)
                    }
                }
            }
        }
        return null
    }

    private fun getFromRemoteConfig(user: User): StudentsOfferIntention? {
        // The parsed offer is returned even when it is disabled, so callers must check enabled. It
        // is null only when the loader yields nothing.
        return RemoteConfig.RemoteConfigObjectLoader<StudentsOfferIntention>().getObject("student_offer_intent_android", StudentsOfferIntention::class.java)?.let { studentsOfferIntention ->
            if (studentsOfferIntention.enabled) {
                // A user who does not match is only logged as a non-fatal report; the offer is
                // still returned and the view day is still saved.
                if (user.getFormationDegree() != "estudante" || user.getUserTypeId() != 2) {
                    Crashlytics.logException(Throwable("Incorrect user viewing students offer intention. GrauFormacao: ${user.getFormationDegree()} / Status: ${user.getUserTypeId()} / JSON received $studentsOfferIntention"))
                }

                sharedPreferences.edit().putString("KEY_STUDENTS_OFFER_INTENTION_LAST_VIEWED_DATE", dateFormat.format(Calendar.getInstance().time)).apply()
            }
            studentsOfferIntention
        }
    }
}
