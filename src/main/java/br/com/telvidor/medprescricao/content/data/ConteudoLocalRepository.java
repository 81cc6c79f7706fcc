package br.com.telvidor.medprescricao.content.data;

import java.util.HashMap;

public interface ConteudoLocalRepository {

    /** The content with this id, or null. */
    Content findById(int contentId);

    /** The most viewed contents, at most limit of them, each with its view count. */
    HashMap<Content, Integer> findMostViewedWithViewCount(int limit);
}
