package br.com.telvidor.medprescricao.commom.data.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

private val gson = Gson()

/**
 * Stores an object as JSON; a null value removes the key.
 */
fun SharedPreferences.Editor.putClass(key: String, value: Any?): SharedPreferences.Editor =
    putString(key, value?.let { gson.toJson(it) })

/**
 * Null when the key is absent; a stored value of another shape throws JsonSyntaxException.
 */
fun <T> SharedPreferences.getClass(key: String, classOfT: Class<T>): T? =
    getString(key, null)?.let { gson.fromJson(it, classOfT) }

object SharedPreferencesUtil {

    /** The file that every caller writes to, and that read(context, key, default) reads. */
    private const val PREFERENCE_FILE = "br.com.telvidor.medgasometria.PREFERENCE_FILE"

    /**
     * A Boolean is stored as such, any other value as JSON.
     */
    fun write(context: Context?, file: String, key: String, value: Any) {
        val editor = context!!.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putClass(key, value)
        editor.apply()
    }

    fun read(context: Context?, key: String, default: Boolean): Boolean =
        context!!.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getBoolean(key, default)

    fun <T> read(context: Context?, file: String, key: String, classOfT: Class<T>): T? =
        context!!.getSharedPreferences(file, Context.MODE_PRIVATE).getClass(key, classOfT)
}
