/*
 * Answers content lookups from the local conteudo table, mostly through ActiveAndroid's Select.
 * The search instead builds SQL by hand and returns the raw cursor, which the caller reads and
 * must close.
 */
package br.com.telvidor.medprescricao.content.data;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.HashMap;
import java.util.List;

public class ConteudoDatabase implements ConteudoLocalRepository {

    @Override
    public Content findById(int contentId) {
        return new Select().from(Content.class).where("id_conteudo = ?", contentId).executeSingle();
    }

    @Override
    public HashMap<Content, Integer> findMostViewedWithViewCount(int limit) {
        // Every content with views is loaded and sorted, and the limit is applied in memory
        // afterwards.
        List<Content> contents = new Select().from(Content.class)
                .where("visualizacoes > 0")
                .orderBy("visualizacoes DESC")
                .execute();
        // A HashMap holds no order, so the ranking survives only in the counts: with limit 3 and
        // five viewed rows, the three highest come back unordered.
        HashMap<Content, Integer> viewCounts = new HashMap<>();
        // min keeps subList in range when fewer rows than limit exist; a negative limit makes
        // subList throw.
        for (Content content : contents.subList(0, Math.min(limit, contents.size()))) {
            viewCounts.put(content, content.viewCount);
        }
        return viewCounts;
    }

    @Override
    public List<Content> findByCategoryId(int categoryId) {
        // Matches the category itself plus categories whose parent it is, one level down only; the
        // same id fills both placeholders.
        return new Select().from(Content.class)
                .where("id_categoria = ? or id_categoria in (select id_categoria from categoria where id_categoria_pai = ?)",
                        categoryId, categoryId)
                .orderBy("titulo")
                .execute();
    }

    // A content with brand names gives a row for each (nome_comercial); one without, a row whose
    // title stands in for it.
    @Override
    public Cursor search(String term, Integer parentCategoryId) {
        // Both joins on categoria are inner, so a content whose category has no parent row is
        // never returned. The caa alias is that parent, whose name, icon and colour fill each row.
        String sql = "select co._id, co.id_conteudo, co.id_categoria, co.id_tipo_usuario, co.titulo, coalesce(nc.nome, co.titulo) as nome_comercial,"
                + " caa.nome as nome_categoria_pai, caa.icone, caa.cor"
                + " from conteudo as co"
                + " inner join categoria as ca on co.id_categoria = ca.id_categoria"
                + " inner join categoria as caa on ca.id_categoria_pai = caa.id_categoria"
                + " left join conteudo_nome_comercial as cnc on cnc.id_conteudo = co.id_conteudo"
                + " left join nome_comercial as nc on nc.id_nome_comercial = cnc.id_nome_comercial"
                + " where (co.titulo like ? or nc.nome like ?)" + (parentCategoryId == null ? "" : " and caa.id_categoria = ?")
                + " order by caa.nome, co.titulo";
        // The term is wrapped for a substring match; SQLite's like ignores case only for ASCII
        // letters, and a % or _ inside the term acts as a wildcard.
        String like = "%" + term + "%";
        // Arguments follow the placeholders' order: the pattern twice, then the parent id only
        // when its clause was appended.
        String[] args = parentCategoryId == null ? new String[]{like, like} : new String[]{like, like, parentCategoryId.toString()};
        return ActiveAndroid.getDatabase().rawQuery(sql, args);
    }
}
