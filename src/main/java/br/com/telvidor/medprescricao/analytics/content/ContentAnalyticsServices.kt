package br.com.telvidor.medprescricao.analytics.content

/**
 * Views of and clicks on a content, with its id and type.
 */
interface ContentAnalyticsServices {
    fun onView(id: Int, type: String)
    fun onContentItemClick(id: Int, type: String)
}
