/*
 * Holds a students offer as read from remote config; each field except enabled is nullable.
 */
package br.com.telvidor.medprescricao.studentsOfferIntention

data class StudentsOfferIntention(
        val enabled: Boolean,
        val features: List<String>?,
        val id: Int?,
        val period: String?,
        val price: String?,
        val pricePhrase: String?,
        val subTitle: String?,
        val title: String?
)
