/*
 * Holds one portal news item, with Gson mapping each property from the JSON key named in its
 * @SerializedName. Every field carries @Expose, so a Gson that requires that annotation still
 * fills them all.
 */
package br.com.telvidor.medprescricao.portalNewsFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson sets fields by reflection, so a key missing from the JSON leaves a non-null property
 * holding null.
 */
data class PortalNewsFeed(
    @SerializedName("ID")
    @Expose
    val id: Int,
    @SerializedName("post_date")
    @Expose
    val datePublication: String,
    @SerializedName("post_date_gmt")
    @Expose
    val datePublicationGmt: String,
    @SerializedName("post_title")
    @Expose
    val title: String,
    @SerializedName("post_excerpt")
    @Expose
    val description: String,
    @SerializedName("post_name")
    @Expose
    val newsKeyName: String,
    @SerializedName("comment_count")
    @Expose
    val amountComments: String,
    @SerializedName("thumbnail")
    @Expose
    val thumbnailUrl: String,
    @SerializedName("category_names")
    @Expose
    val categoryNameList: ArrayList<String>
)
