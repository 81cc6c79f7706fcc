/*
 * Forwards content ratings to the REST service and starts the request without returning anything
 * to the caller.
 */
package br.com.telvidor.medprescricao.contentRating.data

import br.com.telvidor.medprescricao.contentRating.ContentRatingService
import br.com.telvidor.medprescricao.coupon.data.ContentRating

class ContentRatingModelImpl(
    private val restService: ContentRatingService
) : ContentRatingModel {

    override fun sendContentRating(userId: Int, contentRating: ContentRating) {
        // Subscribing is what starts the request; the Boolean result and any error are both
        // dropped, so callers get no feedback.
        restService.sendContentRating(userId, contentRating).subscribe({}, {})
    }
}
