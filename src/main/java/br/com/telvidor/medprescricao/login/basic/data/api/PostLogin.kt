/*
 * Login request body, serialized by Gson with Portuguese keys. Only email, senha, deviceId and
 * idFacebook come from the caller. Defaults fill in the platform, OS level, app version and code,
 * device maker and model, and the Firebase token.
 */
package br.com.telvidor.medprescricao.login.basic.data.api

import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * deviceId has no default, so every construction must supply it; firebaseDeviceToken may be null.
 */
data class PostLogin(
        @Expose @SerializedName("email") val email: String?,
        @Expose @SerializedName("senha") val senha: String?,
        @Expose @SerializedName("so") val platform: String = "ANDROID",
        @Expose @SerializedName("so_versao") val soVersao: String = Build.VERSION.SDK_INT.toString(),
        @Expose @SerializedName("app_versao") val appVersao: String = "7.8.1",
        @Expose @SerializedName("app_codigo") val appCodigo: String = "WHITEBOOK",
        @Expose @SerializedName("dispositivo") val dispositivo: String = "${Build.MANUFACTURER} ${Build.MODEL}",
        @Expose @SerializedName("device_id") val deviceId: String,
        @Expose @SerializedName("firebase_device_token") val firebaseDeviceToken: String? = FirebaseInstanceId.getInstance().token,
        @Expose @SerializedName("id_facebook") val idFacebook: String?
)
