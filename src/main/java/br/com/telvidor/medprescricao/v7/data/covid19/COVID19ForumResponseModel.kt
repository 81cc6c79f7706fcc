/*
 * Carries a discussion forum URL and the content ids listed with it.
 */
package br.com.telvidor.medprescricao.v7.data.covid19

data class COVID19ForumResponseModel(
    val discussionForumURL: String,
    val contentsCOVID19Ids: List<Int>
)
