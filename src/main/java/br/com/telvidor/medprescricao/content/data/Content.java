package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A content of the local database, as a content update brings it (the JSON keys are the column
 * names). Its category is not stored here: it is looked up and set by the caller
 * (CategoriaLocalRepository.findByContentId). Its tabs are stored in their own table.
 */
@Table(name = "conteudo", id = "_id")
public class Content extends Model implements Serializable {

    @Expose
    @SerializedName("id_conteudo")
    @Column(name = "id_conteudo")
    private Integer contentId;

    @Expose
    @SerializedName("id_categoria")
    @Column(name = "id_categoria")
    private Integer categoryId;

    @Expose
    @SerializedName("id_perfil_usuario")
    @Column(name = "id_perfil_usuario")
    private Integer userProfileId;

    @Expose
    @SerializedName("id_tipo_usuario")
    @Column(name = "id_tipo_usuario")
    private Integer userTypeId;

    @Expose
    @SerializedName("titulo")
    @Column(name = "titulo")
    private String title;

    @Expose
    @SerializedName("ultima_atualizacao")
    @Column(name = "ultima_atualizacao")
    private String ultimaAtualizacao;

    @Expose
    @SerializedName("header_css")
    @Column(name = "header_css")
    private String headerCss;

    @Expose
    @SerializedName("header_js")
    @Column(name = "header_js")
    private String headerJs;

    @Expose
    @SerializedName("abas")
    private List<Tab> tabs;

    // How many times the content was opened; ConteudoLocalRepository.findMostViewedWithViewCount reads it.
    @Column(name = "visualizacoes")
    Integer viewCount;

    private Category category;

    public Integer getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public String getHeaderCss() {
        return headerCss;
    }

    public String getHeaderJs() {
        return headerJs;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    /** Counts one more view of the content. */
    public void addView() {
        viewCount = viewCount == null ? 1 : viewCount + 1;
    }

    public UserType getUserType() {
        return new UserType(userTypeId);
    }

    /** User type 1 is the paying users' content, locked for free users. */
    public boolean isPremium() {
        return userTypeId != null && userTypeId == 1;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public static class UserType implements Serializable {
        private final Integer userTypeId;

        UserType(Integer userTypeId) {
            this.userTypeId = userTypeId;
        }

        public Integer getUserTypeId() {
            return userTypeId;
        }
    }
}
