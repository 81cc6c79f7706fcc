package br.com.telvidor.medprescricao.content.data;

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
        List<Content> contents = new Select().from(Content.class)
                .where("visualizacoes > 0")
                .orderBy("visualizacoes DESC")
                .execute();
        HashMap<Content, Integer> viewCounts = new HashMap<>();
        for (Content content : contents.subList(0, Math.min(limit, contents.size()))) {
            viewCounts.put(content, content.viewCount);
        }
        return viewCounts;
    }
}
