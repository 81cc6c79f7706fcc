/*
 * Mutable record of one rating of a content item, with its score, reason, comment and rating time
 * as a string.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class ContentRatingModel(
    var userId: Int,
    var uuid: String,
    var rate: Int,
    var reason: String,
    var comment: String,
    var rateAt: String,
    var contentId: Int
)
