/*
 * Maps one news-feed post from portal JSON to Kotlin properties, using @SerializedName to rename
 * JSON keys such as post_title to title. Both dates and the comment count stay as raw strings.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a key absent from the JSON can leave these non-null
 * properties null at runtime.
 */
data class PortalNewsFeedDetailsModel(
    @Expose
    @SerializedName("ID")
    val id: Int,
    @Expose
    @SerializedName("post_date")
    val datePublication: String,
    @Expose
    @SerializedName("post_date_gmt")
    val datePublicationGmt: String,
    @Expose
    @SerializedName("post_title")
    val title: String,
    @Expose
    @SerializedName("post_excerpt")
    val description: String,
    @Expose
    @SerializedName("post_name")
    val newsKeyName: String,
    @Expose
    @SerializedName("comment_count")
    val amountComments: String,
    @Expose
    @SerializedName("thumbnail")
    val thumbnailUrl: String,
    @Expose
    @SerializedName("category_names")
    val categoryNameList: ArrayList<String>
)
