package br.com.telvidor.medprescricao.subscription.data.api

import android.net.Uri

import java.net.MalformedURLException
import java.net.URL

object UrlBuilder {

    private val baseUri = Uri.parse("https://api-assinatura.example/").buildUpon()

    @Throws(MalformedURLException::class)
    fun buildUpdateSubscriptionUrl(userId: Int): URL {
        // Work on a fresh builder so the shared base is not modified between calls
        val uri = baseUri.build().buildUpon().run {
            appendPath("assinatura")
            appendPath("android")
            appendPath("$userId")
        }.build()
        return URL(uri.toString())
    }
}
