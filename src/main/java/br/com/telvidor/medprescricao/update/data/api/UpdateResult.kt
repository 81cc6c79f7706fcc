/*
 * Holds the result of the conteudo/obter call: the new menus, contents, categories and
 * commercial-name records. Any key missing from the JSON keeps its empty-list default, and
 * atualizacoesDisponiveis adds the five sizes into one update count.
 */
package br.com.telvidor.medprescricao.update.data.api

import br.com.telvidor.medprescricao.content.data.Category
import br.com.telvidor.medprescricao.content.data.ComercialName
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ContentComercialName
import br.com.telvidor.medprescricao.content.data.Menu

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpdateResult(

        @Expose
        @SerializedName("menus")
        val menus: List<Menu> = emptyList(),

        @Expose
        @SerializedName("conteudos")
        val contents: List<Content> = emptyList(),

        @Expose
        @SerializedName("categorias")
        val categories: List<Category> = emptyList(),

        @Expose
        @SerializedName("conteudo_nome_comercial")
        val contentComercialNames: List<ContentComercialName> = emptyList(),

        @Expose
        @SerializedName("nome_comercial")
        val comercialNames: List<ComercialName> = emptyList()
) : Serializable {
    /**
     * Computed once, on first read. The lists are vals, so the cached sum stays valid. For
     * example, 2 menus and 3 contents with the rest empty give 5.
     */
    val atualizacoesDisponiveis: Int by lazy {
        menus.size + contents.size + categories.size + contentComercialNames.size + comercialNames.size
    }
}
