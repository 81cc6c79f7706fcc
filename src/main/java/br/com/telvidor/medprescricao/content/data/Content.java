package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A content of the local database. Its category is not stored here: it is looked up and set by the
 * caller (CategoriaLocalRepository.findByContentId).
 */
@Table(name = "conteudo", id = "_id")
public class Content extends Model implements Serializable {

    @Column(name = "id_conteudo")
    private Integer contentId;

    @Column(name = "id_categoria")
    private Integer categoryId;

    @Column(name = "id_perfil_usuario")
    private Integer userProfileId;

    @Column(name = "id_tipo_usuario")
    private Integer userTypeId;

    @Column(name = "titulo")
    private String title;

    @Column(name = "ultima_atualizacao")
    private String ultimaAtualizacao;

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
