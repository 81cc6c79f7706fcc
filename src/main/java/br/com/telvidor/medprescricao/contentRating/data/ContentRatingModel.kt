/*
 * Exposes a single fire-and-forget call for sending a user's content rating.
 */
package br.com.telvidor.medprescricao.contentRating.data

import br.com.telvidor.medprescricao.coupon.data.ContentRating

interface ContentRatingModel {

    fun sendContentRating(userId: Int, contentRating: ContentRating)
}
