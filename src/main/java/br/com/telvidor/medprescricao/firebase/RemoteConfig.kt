package br.com.telvidor.medprescricao.firebase

import android.content.Context

import br.com.telvidor.medprescricao.R

import com.google.gson.Gson

import org.xmlpull.v1.XmlPullParser

import java.lang.reflect.Type

/**
 * The app's remote configuration. Firebase Remote Config is not served here, so the values are the
 * defaults that ship in res/xml/remote_config_defaults.xml (Firebase's defaults format), read once
 * by init; object values are JSON.
 */
object RemoteConfig {

    private val values = HashMap<String, String>()

    fun init(context: Context) {
        val parser = context.resources.getXml(R.xml.remote_config_defaults)
        try {
            var tag: String? = null
            var key: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.END_TAG -> tag = null
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "value" -> values[key!!] = parser.text
                    }
                }
            }
        } finally {
            parser.close()
        }
    }

    /**
     * A key without a value is false.
     */
    fun getBoolean(key: String): Boolean = values[key]?.toBoolean() ?: false

    class RemoteConfigObjectLoader<T> {

        /**
         * Parses the key's JSON into type; a key without a value gives null.
         */
        fun getObject(key: String, type: Type): T = Gson().fromJson(values[key], type)
    }
}
